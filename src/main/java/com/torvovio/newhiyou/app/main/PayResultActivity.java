/*
 * Polls the server for an order's payment status and shows a success or failure mark. initView
 * hides both results, shows a progress dialog and schedules a first message 2 seconds later; the
 * handler turns every message into requestOrderInfo. A reply with status 2 shows success,
 * refreshes the user's info and posts PayEvent. Any other status, or a request error, schedules
 * another try after 2, 3 and then 5 seconds, and the fourth unsuccessful attempt shows failure.
 * checkCount is the state that links those attempts.
 */
package com.torvovio.newhiyou.app.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.widget.Navigationbar;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import app.api.ApiRequest;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class PayResultActivity extends BaseCallActivity {

    public Navigationbar navigationbar;
    public ImageView sucCoin;
    public TextView sucText;
    public ImageView failCoin;
    public TextView failText;

    public ProgressDialog progress;

    /**
     * Order number from the bundle passed to initParam; it stays null if there is no bundle.
     */
    public String orderId;

    public Handler mHandler;

    /**
     * Number of retries already scheduled; reaching 3 switches from retrying to showing failure.
     */
    public int checkCount = 0;

    /**
     * Starts without an order id, so orderId stays null.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PayResultActivity.class);
        context.startActivity(intent);
    }

    /**
     * Puts the id under the key that initParam reads.
     */
    public static void actionStart(Context context, String orderId) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void initParam(Bundle bundle) {
        super.initParam(bundle);
        if (bundle != null) {
            orderId = bundle.getString("orderId");
        }
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void initData() {
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void initView() {
        setUpViews();
        showProgress("Checking Pay Result");
        mHandler = new MyHandler(this);
        // The first status check runs 2 seconds after the screen is built; MyHandler ignores the
        // message code.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    private void setUpViews() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        navigationbar = findView(R.id.navigation_header_container);
        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sucCoin = findViewById(R.id.paycoin_suc);
        sucText = findViewById(R.id.payresult_suc);
        failCoin = findViewById(R.id.paycoin);
        failText = findViewById(R.id.payresult);
        // Both outcomes start hidden until a result arrives.
        hideAll();
    }

    /**
     * Holds the activity weakly, so a pending delayed message does not keep a closed screen in
     * memory; if the activity has been collected, the message is dropped.
     */
    public static class MyHandler extends android.os.Handler {

        public WeakReference<PayResultActivity> mainActivityWeakReference;

        public MyHandler(PayResultActivity mainActivity) {
            mainActivityWeakReference = new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            PayResultActivity mainActivity = mainActivityWeakReference.get();
            if (mainActivity == null) {
                return;
            }
            mainActivity.requestOrderInfo();
        }
    }

    /**
     * Hides results, shows a new dialog and schedules another query in 3 seconds; checkCount is
     * left as it is.
     */
    private void checkResult() {
        hideAll();
        showProgress("Checking Pay Result");
        mHandler.sendEmptyMessageDelayed(1, 3000);
    }

    private void hideAll() {
        sucCoin.setVisibility(View.GONE);
        sucText.setVisibility(View.GONE);
        failCoin.setVisibility(View.GONE);
        failText.setVisibility(View.GONE);
    }

    /**
     * Both callbacks share one retry rule. Trace for an order that never reaches status 2: attempt
     * 1 runs at about 2 s with count 0, so the next try comes after 2 s and count becomes 1.
     * Attempt 2 retries after 3 s (count 2), attempt 3 retries after 5 s (count 3), and attempt 4
     * sees count 3 and shows failure.
     */
    private void requestOrderInfo() {
        MReqeust reqeust = new MReqeust();
        reqeust.addParam("order_no", orderId);
        reqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        ApiRequest.post("https://api.service.example/recharge/recharge_detail", reqeust, new MCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                // A request error counts as an unsuccessful attempt, the same way as an unpaid
                // status.
                if(checkCount >= 3) {
                    successOrFail(false);
                    dismissProgress();
                } else {
                    // 按递增的间隔重新查询
                    if(checkCount == 0) {
                        mHandler.sendEmptyMessageDelayed(1, 2000);
                    } else if(checkCount == 1) {
                        mHandler.sendEmptyMessageDelayed(1, 3000);
                    } else if(checkCount == 2) {
                        mHandler.sendEmptyMessageDelayed(1, 5000);
                    }
                    checkCount ++;
                }
            }

            @Override
            public void success(String response) {
                int result = Parsers.getPayResult(response);
                // Only status 2 counts as paid.
                if (result == 2) {
                    successOrFail(true);
                    dismissProgress();
                } else {
                    if(checkCount >= 3) {
                        successOrFail(false);
                        dismissProgress();
                    } else {
                        if(checkCount == 0) {
                            mHandler.sendEmptyMessageDelayed(1, 2000);
                        } else if(checkCount == 1) {
                            mHandler.sendEmptyMessageDelayed(1, 3000);
                        } else if(checkCount == 2) {
                            mHandler.sendEmptyMessageDelayed(1, 5000);
                        }
                        checkCount ++;
                    }
                }
            }
        });
    }

    private void successOrFail(boolean success) {
        if (success) {
            sucCoin.setVisibility(View.VISIBLE);
            sucText.setVisibility(View.VISIBLE);
            // Asks UserManager to refresh the current user's info with no callback, then posts
            // PayEvent for subscribers.
            UserManager.getInstance().requestMineUserInfo(null);
            EventBus.getDefault().post(new PayEvent());
        } else {
            failCoin.setVisibility(View.VISIBLE);
            failText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when no dialog has been shown; otherwise it closes only the most recently
     * created dialog.
     */
    public void dismissProgress(){
        if(progress!=null){
            progress.dismiss();
            progress.cancel();
        }
    }

    /**
     * Creates a new dialog on each call and keeps only the latest in progress; back can cancel it,
     * but a touch outside cannot.
     */
    public void showProgress(String message){
        progress = new ProgressDialog(this);
        progress.setMessage(message);
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Engine and messaging callbacks from the base activity are overridden here with empty bodies.
     */
    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onFacePositionChanged(int i, int i1, IRtcEngineEventHandler.AgoraFacePositionInfo[] agoraFacePositionInfos) {

    }
}
