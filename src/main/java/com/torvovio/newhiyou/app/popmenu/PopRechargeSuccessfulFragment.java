/*
 * Shows a recharge success popup: the tip text from the launch bundle, with a VIP, coin or diamond
 * icon to its left, chosen by an int index into types. The OK and close buttons both go back.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;

public class PopRechargeSuccessfulFragment extends BaseFragment {
    public TextView tvTip;
    public String data;
    public RechargeType typeData;
    /**
     * Maps the int passed under hy_pk_tip_typerelease to a type: 0 is vip, 1 is coin and 2 is
     * diamond.
     */
    public static final RechargeType[] types=new RechargeType[]{RechargeType.vip,RechargeType.coin,RechargeType.diamond};
    @Override
    public void initData() {

    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void initArgs(Bundle bundle) {
        if (bundle != null) {
            try {
                data = bundle.getString("hy_pk_tiprelease");
                // getInt returns 0 for a missing key, so an absent type gives vip; an index
                // outside 0 to 2 throws, is caught, and leaves typeData unset.
                int type=bundle.getInt("hy_pk_tip_typerelease");
                this.typeData=types[type];
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_recharge_success;
    }

    @Override
    public void initView() {
        tvTip = (TextView) findView(R.id.tv_tip);
        // A null data value shows as empty text.
        tvTip.setText(data);
        // Each case loads its icon and bounds it to its minimum width and height before attaching
        // it as the left drawable.
        switch (typeData){
            case vip:{
                Drawable drawable= HiyouApplication.getInstance().getResources().getDrawable(R.drawable.icon_name_vip);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
//调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                tvTip.setCompoundDrawables(drawable, null, null, null);
                break;
            }
            case coin:{
                Drawable drawable= HiyouApplication.getInstance().getResources().getDrawable(R.drawable.icon_mine_center_coin);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
//调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                tvTip.setCompoundDrawables(drawable, null, null, null);
                break;
            }
            case diamond:{
                Drawable drawable= HiyouApplication.getInstance().getResources().getDrawable(R.drawable.icon_mine_center_diamond);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
//调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                tvTip.setCompoundDrawables(drawable, null, null, null);
                break;
            }
        }
        findView(R.id.tv_ok).setOnClickListener(this);
        findView(R.id.img_close).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        @IdRes int id = v.getId();
        // Close and OK both go back; no other view gets this fragment as its listener in initView.
        if (id == R.id.img_close | id == R.id.tv_ok) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }


    /**
     * The mapping goes through types rather than ordinal(), so reordering this enum alone does not
     * change which int means which type.
     */
    public enum RechargeType{
        vip,coin,diamond
    }
}
