/*
 * Has a single action: both OK and close hand back to the host activity's back handling. It reads
 * no arguments and loads nothing.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;

/**
 * What to do when a payment failed, opened from the payment tip of the pay-way popup.
 */
public class PopPaymentFailedFragment extends BaseFragment {

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_payment_failed;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        findView(R.id.tv_ok).setOnClickListener(this);
        findView(R.id.img_close).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // OK and close share one body by falling through, so they behave identically.
            case R.id.tv_ok:
            case R.id.img_close:
                // Nothing happens if the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
        }
    }
}
