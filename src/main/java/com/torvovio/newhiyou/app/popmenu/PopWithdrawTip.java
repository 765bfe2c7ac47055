/*
 * Withdraw tip dialog whose close icon and confirm button both back out of the host activity.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;

public class PopWithdrawTip extends BaseFragment {



    @Override
    public int initLayout() {
        return R.layout.fragment_pop_withdraw_tip;
    }

    @Override
    public void initView() {
        // The tip label is looked up but never changed, so it shows the text set in the layout.
        TextView tipText = findView(R.id.tv_tip);
        findView(R.id.img_close).setOnClickListener(this);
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
        // Any other clicked id falls through the switch with no effect.
        switch (v.getId()) {
            case R.id.img_close:
            case R.id.tv_confirm:
                if (getActivity() == null) return;
                getActivity().onBackPressed();
                break;

        }
    }
}
