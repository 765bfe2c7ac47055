/*
 * Shows the limited-time offer held in UserManager.limitOfferVos with a minute-and-second
 * countdown. The countdown is pushed by CountEvent over EventBus. The fragment registers in
 * onResume and unregisters in onPause, so the two calls stay paired and the digits update only
 * while it is resumed. If the offer is not loaded yet, initData and the buy button both request it
 * and fill the product and price views. Once it is loaded, the button saves it as the pending
 * payment and opens the payment-method popup.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.mine.CountEvent;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.user.UserManager;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopLimitOfferFragment extends BaseFragment {

    public TextView minuteView,secondView,productView,priceView;


    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_time_offer;
    }

    @Override
    public void initView() {

        minuteView = (TextView) findView(R.id.tv_minite);
        secondView = (TextView) findView(R.id.tv_second);
        productView = (TextView) findView(R.id.tv_product);
        priceView = (TextView) findView(R.id.tv_price);
        findView(R.id.rl_btn).setOnClickListener(this);
        findView(R.id.img_close).setOnClickListener(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        // This matches the register in onResume. Without it the fragment would stay subscribed
        // after leaving the screen, and EventBus rejects registering the same subscriber twice on
        // the next resume.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }


    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.img_close:
                if (getActivity() != null){
                    getActivity().onBackPressed();
                }
                break;
            case R.id.rl_btn:
                // The pending-payment preferences take the offer's title as the description and
                // its subtitle as the price. They also store pay type 0, its fee type id as a
                // string and the fixed product id "hiyou_limit".
                if (UserManager.getInstance().limitOfferVos != null){
                    // Mode 0 is the value of Context.MODE_PRIVATE, the mode the other writes use.
                    AppUtil.editPrefs("sp_hiyou_userrelease", 0).putString("hy_pk_pay_desrelease"
                            , UserManager.getInstance().limitOfferVos.getTitle()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_pricerelease"
                            , UserManager.getInstance().limitOfferVos.getSubtitle()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("hy_pk_pay_typerelease"
                            , 0).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_type_idrelease"
                            , UserManager.getInstance().limitOfferVos.getFee_type_id() + "").apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_gp_idrelease"
                            , "hiyou_limit").apply();
                    PopActivityGray.start(getActivity(), PopActivityGray.PopTypeEnum.Payway);
                }else {
                    // With no offer yet, a tap only loads it and fills the views, so a second tap
                    // is needed to reach payment. The callback relies on requestPromo having set
                    // limitOfferVos before success runs.
                    UserManager.getInstance().requestPromo(new MCallback() {
                        @Override
                        public void success(String result) {
                            productView.setText(UserManager.getInstance().limitOfferVos.getTitle());
                            priceView.setText(UserManager.getInstance().limitOfferVos.getSubtitle());
                        }
                    });
                }

                break;
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountEvent(CountEvent event) {
        if (minuteView != null){
            // UserManager keeps the remaining time, and %02d pads it to two digits, so 5 shows as
            // "05". The null checks guard against views that are not set yet.
            minuteView.setText(String.format(Locale.getDefault(),"%02d", UserManager.getInstance().getCountMinute()));
        }
        if (secondView != null){
            secondView.setText(String.format(Locale.getDefault(),"%02d", UserManager.getInstance().getCountSecond()));
        }

    }

    @Override
    public void initData() {

        // A cached offer is shown at once; otherwise the same fetch as the button's runs and fills
        // the views on success.
        if (UserManager.getInstance().limitOfferVos != null){
            productView.setText(UserManager.getInstance().limitOfferVos.getTitle());
            priceView.setText(UserManager.getInstance().limitOfferVos.getSubtitle());
        }else {
            UserManager.getInstance().requestPromo(new MCallback() {
                @Override
                public void success(String result) {
                    productView.setText(UserManager.getInstance().limitOfferVos.getTitle());
                    priceView.setText(UserManager.getInstance().limitOfferVos.getSubtitle());
                }


            });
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
