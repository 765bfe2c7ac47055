/*
 * Shows a prompt whose OK button opens AuthActivity and whose close icon backs out through the
 * host's onBackPressed. It reads no arguments and loads no data, so the two buttons are its only
 * behavior.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.mine.AuthActivity;

/**
 * 视频认证即可赚钱提示
 */

public class PopMakeMoneyFragment extends BaseFragment implements View.OnClickListener {



    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_make_money;
    }

    @Override
    public void initView() {

        findView(R.id.tv_ok).setOnClickListener(this);
        findView(R.id.img_close).setOnClickListener(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.tv_ok:
                if (getActivity() != null){
                    // AuthActivity is started before the host finishes, so the verification screen
                    // replaces the popup instead of opening above it. With no activity attached,
                    // neither happens.
                    Intent intent = new Intent(getActivity(), AuthActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }

                break;
            case R.id.img_close:
                if (getActivity() != null){
                    getActivity().onBackPressed();
                }
                break;
        }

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

}
