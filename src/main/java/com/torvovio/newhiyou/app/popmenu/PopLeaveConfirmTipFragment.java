/*
 * Shows a leave-confirmation popup whose tip text comes from the "start_act_data_one" argument.
 * Confirm reports result code 0x1002 (4098) to the host and finishes it. Cancel and the close icon
 * only call the host's onBackPressed, and no result is set for them here.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;

public class PopLeaveConfirmTipFragment extends BaseFragment {

    public TextView tipView;
    public String message;


    @Override
    public void initArgs(Bundle bundle) {
        // With no bundle, or no value under the key, message stays null, and initData then shows
        // empty text.
        if (bundle != null){
            message = bundle.getString("start_act_data_one");
        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_leave_confirm;
    }

    @Override
    public void initView() {

        tipView = (TextView) findView(R.id.tv_tip);

        findView(R.id.tv_confirm).setOnClickListener(this);
        findView(R.id.tv_cancel).setOnClickListener(this);
        findView(R.id.img_close).setOnClickListener(this);
    }

    @Override
    public void initData() {
        tipView.setText(message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.img_close:
            case R.id.tv_cancel:
                if (getActivity() != null){
                    getActivity().onBackPressed();
                }
                break;
            case R.id.tv_confirm:
                if (getActivity() != null){
                    // setResult must come before finish to reach the caller, so a confirm can be
                    // told apart from a back-out.
                    getActivity().setResult(0x1002);
                    getActivity().finish();
                }

                break;
        }

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }
}
