/*
 * Popup content showing a tip string passed in its arguments. The OK button and the close icon
 * both set result code 4098 on the host activity and then go back.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;

public class PopCommonTipFragment extends BaseFragment {

    public String tipText ;
    public TextView tipView ;


    /**
     * The arguments should carry the text under "hy_pk_tiprelease".
     */
    public static PopCommonTipFragment newInstance(android.os.Bundle args) {
        PopCommonTipFragment fragment = new PopCommonTipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initArgs(android.os.Bundle bundle) {
        if (bundle != null){

            // Without a bundle, tipText stays null and the view is left without text.
            tipText = bundle.getString("hy_pk_tiprelease");

        }

    }

    /**
     * 获取当前项目中需要的布局文件的ID
     */
    @Override
    public int initLayout() {
        return R.layout.fragment_pop_common_tip;
    }

    @Override
    public void initView() {

        tipView = findView(R.id.tv_tip);
        tipView.setText(tipText);

        findView(R.id.tv_ok).setOnClickListener(this);
        findView(R.id.img_close).setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void initData() {

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int code, boolean isAllGranted) {

    }



    @Override
    public void widgetClick(View v) {

        // Both buttons produce the same result, so the caller cannot tell OK from close.
        if (v.getId() == R.id.img_close || v.getId() == R.id.tv_ok){

            if (getActivity() != null){

                getActivity().setResult(4098);

                getActivity().onBackPressed();
            }

        }

    }

}
