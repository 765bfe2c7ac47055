/*
 * Offers two ways out. OK opens the VIP recharge popup with a message under the key
 * start_act_data_two and then finishes the host. Close goes back. It takes no arguments and needs
 * no data or permissions.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;

/**
 * Content that must be unlocked first; the button leads to the VIP recharge.
 */
public class PopNeedUnlockFragment extends BaseFragment {

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_need_unlock;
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
            case R.id.tv_ok:
                // The bundle carries the text shown in the recharge popup, under the key that
                // popup is given.
                Bundle bundle = AppUtil.bundleOf("start_act_data_two", "Only VIP users can unlock it");
                PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.RechargeVIP5, bundle);
                if (getActivity() != null) {
                    // finish is used rather than onBackPressed, so the host closes at once and
                    // does not stay beneath the recharge popup.
                    getActivity().finish();
                }
                break;
            case R.id.img_close:
                // Without an attached activity the close tap is ignored.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
        }
    }
}
