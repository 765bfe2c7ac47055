/*
 * Shows a confirm popup whose tip text comes from the "start_act_data_one" argument and reports
 * the user's choice to the host activity. Confirm sets result code 0x1002 (4098) and finishes the
 * host. Cancel and the close icon go through the host's onBackPressed, and no result is set for
 * them here.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;

/**
 * 亲密度
 */
public class PopIntimacyFragment extends BaseFragment {

    public TextView tipView;
    public String message;


    @Override
    public void initArgs(Bundle bundle) {
        // With no arguments, message stays null, and initData hands null to setText, which a
        // TextView shows as empty text.
        if (bundle != null){
            message = bundle.getString("start_act_data_one");
        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_intimacy;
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
                    // The result is set before finish so that it goes back with the closing
                    // activity, letting the caller tell confirm apart from closing.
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
