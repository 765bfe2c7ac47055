/*
 * Gender picker. initView marks one of two labels as selected from the stored user sex. Tapping
 * the unselected label flips the selection, opens a gray confirm pop of type Sex carrying a prompt
 * and the new sex code, then backs out of this screen. Tapping the label that is already selected
 * does nothing, and the close icon just goes back.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;

public class PopSexChangeFragment extends BaseFragment {

    public TextView maleText;
    public TextView femaleText;


    @Override
    public int initLayout() {
        return R.layout.fragment_pop_select_sex;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        maleText = findView(R.id.tv_male);
        femaleText = findView(R.id.tv_female);

        // A stored sex of 1 selects the female label, and any other value selects male.
        if (AppUtil.getUserSex() == 1) {
            maleText.setSelected(false);
            femaleText.setSelected(true);
        } else {
            maleText.setSelected(true);
            femaleText.setSelected(false);
        }

        maleText.setOnClickListener(this);
        femaleText.setOnClickListener(this);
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                if (getActivity() == null) return;
                getActivity().onBackPressed();
                break;
            case R.id.tv_female:
                // This early return means a second tap on the current choice opens no confirm pop.
                if (femaleText.isSelected()) return;
                maleText.setSelected(false);
                femaleText.setSelected(true);
                Bundle bundleF = new Bundle();
                bundleF.putString("hy_pk_datarelease", "Are you sure?");
                // Female sends "1" here and male sends "2" below, both under start_act_data.
                // PopSexTipFragment reads that key and posts its value as the sex parameter.
                bundleF.putString("start_act_data", "1");
                // Nothing is saved at this point, because the new value only travels in the bundle
                // and the label flip is purely visual.
                PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Sex, bundleF);
                if (getActivity() == null) return;
                getActivity().onBackPressed();
                break;
            case R.id.tv_male:
                if (maleText.isSelected()) return;
                maleText.setSelected(true);
                femaleText.setSelected(false);
                Bundle bundleM = new Bundle();
                bundleM.putString("hy_pk_datarelease", "Are you sure?");
                bundleM.putString("start_act_data", "2");
                PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Sex, bundleM);
                if (getActivity() == null) return;
                getActivity().onBackPressed();
                break;
        }
    }
}
