/*
 * Shows a full-screen page whose confirm button fetches a list of recharge options from the
 * server, saves the first option's details to the app's shared preferences, then opens the
 * payment-way popup and closes. initView sets the layout flags, the transparent status bar, the
 * back button and the confirm listener, and widgetClick sends the confirm click to
 * requestRechargeInfo. Everything the popup needs is written to preferences before it starts. The
 * remaining overrides of the base call activity ask for no permissions and have empty bodies.
 */
package com.torvovio.newhiyou.app.main.nearby;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.RechargeVos;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.util.KKToast;
import com.torvovio.newhiyou.app.widget.Navigationbar;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import java.util.List;

import app.api.ApiRequest;

public class BonusDiamondActivity extends BaseCallActivity {


    public Navigationbar navigationbar;

    @Override
    public int initLayout() {
        return R.layout.activity_bonus_diamonds;
    }

    @Override
    public void initView() {
        int apiLevel = Build.VERSION.SDK_INT;
        // Content is laid out under the status bar, so the transparent color set next shows the
        // layout behind it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        navigationbar = (Navigationbar) findView(R.id.navigation_header_container);
        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The activity itself is the listener, and widgetClick matches this view's id.
        findView(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        // Only the confirm id starts a request, and any other id is ignored.
        if (id == R.id.tv_confirm) {
            requestRechargeInfo();
        }

    }

    private void requestRechargeInfo(){
        MReqeust request = new MReqeust();
        // The template id is sent as a string parameter.
        request.addParam("template_id", "15");
        ApiRequest.post("https://api.appserver.example/fee/fee_type2", request, new MCallback() {

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // After the base error handling, the message is shown as a short toast and the
                // page stays open.
                KKToast.show(msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void success(String result) {
                List<RechargeVos> rechargeVos = Parsers.getRechargeList(result);
                // A null or empty list stores nothing, starts no popup and leaves the page open.
                if (rechargeVos != null && rechargeVos.size() > 0) {
                    try {
                        RechargeVos payBean = rechargeVos.get(0);
                        // Each value uses its own editor and an asynchronous apply on the same
                        // preferences file. apply updates the in-memory copy at once, so readers
                        // in the same process see every value before the popup starts. The amount
                        // is turned into a string by concatenation.
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_desrelease", payBean.getAmount()+"").apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_des2release", payBean.getGift_desc()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_pricerelease", payBean.getSymbol_money()).apply();
                        // The pay type is always stored as 2 and is not read from the response.
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("hy_pk_pay_typerelease",2).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_type_idrelease", payBean.getFee_type_id()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_gp_idrelease", payBean.getGp_product_id()).apply();
                        PopActivityGray.start(BonusDiamondActivity.this, PopActivityGray.PopTypeEnum.Payway);
                        finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFinshed() {

            }
        });

    }

    @Override
    public String[] getNeededPermissions() {
        // An empty array means no runtime permissions are requested for this page.
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    /**
     * This and the call-engine and messaging callbacks below have empty bodies, so those events
     * are ignored here.
     */
    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }

    @Override
    public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] agoraFacePositionInfos) {

    }

    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }
}
