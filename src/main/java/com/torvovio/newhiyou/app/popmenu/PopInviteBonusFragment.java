/*
 * Shows an invite-bonus popup with a fixed recharge-and-login message whose two amounts are
 * colored. The bottom bar opens BonusDiamondActivity and finishes the host; the close icon uses
 * the host's onBackPressed. rechargeListCallback turns the first offer of a recharge-list reply
 * into pending-payment preferences and then opens the payment-method popup, so those preferences
 * are written before that popup starts.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.nearby.BonusDiamondActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.RechargeVos;
import com.torvovio.newhiyou.app.util.KKToast;

import java.util.List;

public class PopInviteBonusFragment extends BaseFragment {

    public TextView tipView;

    /**
     * Callback for a recharge-list request: stores the first recharge offer as the pending payment
     * and then opens the payment-method popup. Nothing in this popup sends that request: the
     * bottom bar opens BonusDiamondActivity, whose confirm button does the same with its own copy
     * of this callback.
     */
    public final MCallback rechargeListCallback = new MCallback() {
        // Parsers.getRechargeList turns the raw reply into offers; a null or empty list returns
        // without writing any preference or opening anything.
        public void success(String result) {
            List<RechargeVos> list = Parsers.getRechargeList(result);

            if ((list == null) || (list.size() <= 0)) {
                return;
            }

            try {
                RechargeVos rechargeVos = list.get(0);
                // Each field goes to the "sp_hiyou_userrelease" file in its own edit. apply
                // updates the in-memory preferences at once, so later reads in this process see
                // the new values before they reach disk.
                HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_desrelease"
                        , "" + rechargeVos.getAmount()).apply();
                HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_des2release"
                        , rechargeVos.getGift_desc()).apply();
                HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_pricerelease"
                        , rechargeVos.getSymbol_money()).apply();
                // The pay type is a fixed 2 here, while the limited-offer popup stores 0 under the
                // same key.
                HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("hy_pk_pay_typerelease"
                        , 2).apply();
                HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_type_idrelease"
                        , rechargeVos.getFee_type_id()).apply();
                HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_gp_idrelease"
                        , rechargeVos.getGp_product_id()).apply();
                // Finishing the host after starting the popup leaves the payment popup in its
                // place; a null activity skips only the finish.
                PopActivityGray.start(getContext(), PopActivityGray.PopTypeEnum.Payway);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } catch (Exception e) {
                // Any exception while reading the offer or writing preferences is printed and
                // swallowed, so the payment popup may not open.
                e.printStackTrace();
            }
        }

        public void onError(int code, String failInfo) {
            super.onError(code, failInfo);
            KKToast.show(failInfo, 0);
        }

        public void onFinshed() {}
    };


    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_bonus;
    }

    @Override
    public void initView() {

        tipView = (TextView) findView(R.id.tv_tip);

        findView(R.id.ll_bottom_container).setOnClickListener(this);
        findView(R.id.img_close).setOnClickListener(this);

        //set payment string
        StringBuilder sb = new StringBuilder();
        // Builds "Recharge 1000 diamonds, login continuously for the next 5 days can receive 100
        // diamonds per day" piece by piece so that the end of " 100" can be recorded as aftpos.
        sb.append("Recharge ");
        sb.append("1000");
        sb.append(" diamonds, login continuously for the next 5 days can receive");
        sb.append(" 100");
        // aftpos is 78 here: "Recharge " has 9 characters, "1000" ends at 13, the sentence after
        // it adds 61 and " 100" adds 4.
        int aftpos = sb.length();
        sb.append(" diamonds per day");
        String str = sb.toString();
        SpannableString spannableString = new SpannableString(str);
        // indexOf returns 9, so the first span covers 9 to 13, which is "1000". The shorter " 100"
        // cannot match because it lacks a fourth digit.
        int pos = sb.toString().indexOf("1000");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF32E")), pos
                , pos + "1000".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The second span runs from 74 to 78, covering " 100" with its leading space, in the same
        // #FFF32E color.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF32E")), aftpos - " 100".length()
                , aftpos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tipView.setText(spannableString);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.img_close:
                if (getActivity() != null){
                    getActivity().onBackPressed();
                }
                break;
            case R.id.ll_bottom_container:
                if (getActivity() != null){
                    startActivity(getContext(),BonusDiamondActivity.class);
                    getActivity().finish();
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
