/*
 * Withdraw reminder dialog with close, cancel and confirm buttons, each of which just backs out of
 * the host activity. Confirm has no other effect, so it behaves the same as cancel.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;

public class PopWithdrawRemind extends BaseFragment {



    @Override
    public int initLayout() {
        return R.layout.fragment_pop_withdraw_remind;
    }

    @Override
    public void initView() {
        findView(R.id.img_close).setOnClickListener(this);
        findView(R.id.tv_cancel).setOnClickListener(this);
        findView(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initArgs(Bundle bundle) {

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
        // The null checks skip the back action when the fragment is no longer attached to an
        // activity.
        switch (v.getId()) {
            case R.id.img_close:
            case R.id.tv_cancel:
                if (getActivity() == null) return;
                getActivity().onBackPressed();
                break;
            case R.id.tv_confirm:
                if (getActivity() == null) return;
                getActivity().onBackPressed();

                break;
        }
    }
}
