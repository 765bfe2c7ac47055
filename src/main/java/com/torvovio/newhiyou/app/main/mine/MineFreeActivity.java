/*
 * Runs a rewarded-video task screen where each watched ad adds to a gemstone count saved in
 * SharedPreferences. initView starts loading a RewardedAd and wires the buttons, and initData
 * restores the saved count into the progress bar and labels. showAd checks a per-day watch limit
 * and a minimum gap between plays before it shows the ad. The ad callbacks record the play time
 * and daily count when the ad opens, grant and save the reward when it is earned, and load a fresh
 * ad when it closes. Each outcome the user sees is reported through PopActivityGray tip popups.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseActivity;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.util.DateUtil;
import com.torvovio.newhiyou.app.widget.Navigationbar;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.Locale;
import java.util.Random;

public class MineFreeActivity  extends BaseActivity {
    public Navigationbar navigationbar;
    public ProgressBar progressBar;
    public TextView tv_left;
    public TextView tv_total;
    public RewardedAd rewardedAd;
    /**
     * Goal for the count. The labels show current/total and the remainder total - current.
     */
    public int total = 100;
    /**
     * Gemstone count so far, loaded in initData and raised in onUserEarnedReward.
     */
    public int current = 0;
    /**
     * Most ad openings allowed per calendar day, judged by the stored day count.
     */
    public int oneDayLimit = 9;
    /**
     * Minimum gap in ms between ad openings. 60000 ms is one minute.
     */
    public int betweenDuration = 60000;
    @Override
    public int initLayout() {
        return R.layout.activity_free_exchange;
    }

    @Override
    public void initView() {
        //布局延伸到透明状态栏下
        int SDK_INT = Build.VERSION.SDK_INT;
        // Lets the layout draw under the status bar, which the next line makes transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Loading starts before the views are found, so an ad may be ready by the time the user
        // taps the enter button.
        initAd();
        navigationbar = findView(R.id.navigation_header_container);
        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        progressBar = findView(R.id.pb_progress);
        tv_left = findView(R.id.tv_task_left);
        tv_total = findView(R.id.tv_task_total);
        findView(R.id.tv_exchange).setOnClickListener(this);
        findView(R.id.tv_enter).setOnClickListener(this);
    }

    /**
     * Replaces the rewardedAd field with a new instance and starts loading it. It runs at start
     * and again after each close, so the next tap checks a fresh, unshown ad.
     */
    private void initAd() {
        rewardedAd = new RewardedAd(this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Neither load outcome is acted on here; showAd checks isLoaded() at tap time instead.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.

            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                // Ad failed to load.
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    @Override
    public void initData() {
        SharedPreferences prefs = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
        // A missing key yields 0, so a first run shows 0/100 and an empty bar.
        current = prefs.getInt("sp_hiyou_user_taskrelease",0);
        tv_total.setText(String.format(Locale.getDefault(), "%d/%d", current, total));
        progressBar.setProgress(current);
        // With current at 30 this gives "There is only 70 left ", and "to finish" is appended
        // after it.
        String motto = String.format(Locale.getDefault(), "There is only %d left ", total - current);
        SpannableString spanStr = new SpannableString(motto + "to finish");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF5282"));
        // The colour span runs from index 13, the space after "only", to the end of motto. It
        // therefore covers the number and its trailing space.
        spanStr.setSpan(span, 13, motto.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_left.setText(spanStr);
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats global_stats) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String s) {

    }

    @Override
    public void onFacePositionChanged(int i, int i1, IRtcEngineEventHandler.AgoraFacePositionInfo[] agoraFacePositionInfos) {

    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        // tv_enter starts the ad flow. tv_exchange only shows a tip popup and changes no stored
        // data.
        switch (id) {
            case R.id.tv_enter:{
                showAd();
            }
            break;
            case R.id.tv_exchange:{
                Bundle b = new Bundle();
                b.putString("hy_pk_tiprelease", "Gemstone not enough to Exchange");
                PopActivityGray.startWithArgs(this, PopActivityGray.PopTypeEnum.Tip,b);
            }
            break;
        }
    }

    public void showAd() {
        SharedPreferences pref = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
        // Time of the last ad opening, or 0 when none was recorded.
        long lastTime = pref.getLong("sp_hiyou_user_task_last_timerelease",0);

        String lastTimeString = DateUtil.formatTime(lastTime,"yyyy.MM.dd");
        //判断上次看视频时间是否为今天
        int todayTime = 0;
        // Example: if the last opening was yesterday, the stored count is written back as 0 and
        // todayTime stays 0, so the limit check below passes.
        if (lastTimeString.equals(DateUtil.todayDateString())) {
            todayTime = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).getInt("sp_hiyou_user_task_today_numberrelease",0);
        }else {
            //若上次看视频不为今天，则把存储的次数清零
            HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("sp_hiyou_user_task_today_numberrelease", 0).apply();

        }
        // Once 9 openings are recorded for today, no further ad is offered until the date changes.
        if (todayTime >= oneDayLimit) {
            //当天已看视频达到上限
            Bundle b = new Bundle();
            b.putString("hy_pk_tiprelease", "Failure!!! You've run out of times to watch today \nContinue tomorrow");
            PopActivityGray.startWithArgs(this, PopActivityGray.PopTypeEnum.Tip, b);

        }else {
            // Example: a last opening 45000 ms ago gives 45000 < 60000, so the one-minute tip is
            // shown instead. With no stored time (0), the gap is the whole current time, which
            // passes.
            if (DateUtil.currentTimeMillis() - lastTime >= betweenDuration) {

                //判断两次看视频间隔是否超过1分钟
                if (rewardedAd.isLoaded()) {
                    RewardedAdCallback adCallback = new RewardedAdCallback() {

                        @Override
                        public void onRewardedAdOpened() {
                            // Ad opened.
                            SharedPreferences.Editor pef = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit();
                            // Time and count are recorded when the ad opens, not when the reward
                            // is earned. An ad closed early therefore still uses up one of the
                            // day's plays and restarts the one-minute gap.
                            pef.putLong("sp_hiyou_user_task_last_timerelease", DateUtil.currentTimeMillis()).apply();
                            int todayTime = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).getInt("sp_hiyou_user_task_today_numberrelease",0);
                            todayTime += 1;
                            //把rewardedAd的次数记录下来，只能看9次
                            HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("sp_hiyou_user_task_today_numberrelease", todayTime).apply();
                        }

                        // A fresh ad is loaded so the next tap on the enter button has something
                        // to show.
                        @Override
                        public void onRewardedAdClosed() {
                            // Ad closed.
                            initAd();
                        }

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem reward) {
                            // User earned reward.

                            if (current >= 100) {
                                //宝石已达上限
                                Bundle b = new Bundle();
                                b.putString("hy_pk_tiprelease", "Your Gemston is full, please exchange them");
                                PopActivityGray.startWithArgs(MineFreeActivity.this,PopActivityGray.PopTypeEnum.Tip,b);
                            }else {

                                // The first reward is random from 1 to 50. Later rewards are half
                                // the remaining gap, rounded down, with at least 1. Example:
                                // current 40 gives (100-40)/2 = 30, and current 99 gives 0, raised
                                // to 1, which reaches exactly 100.
                                int addNumber;
                                if (current > 0) {
                                    //已完成过赚宝石，给剩下的宝石量的一半
                                    int maxDivide2 = (100 - current) / 2;
                                    addNumber =maxDivide2;
                                }else {
                                    //第一次看视频赚宝石最大值为50
                                    Random random = new Random();
                                    // nextInt(50) returns 0 to 49, so adding 1 yields 1 to 50.
                                    addNumber = random.nextInt(50) + 1;
                                }
                                if (addNumber == 0) addNumber = 1;


                                Bundle b = new Bundle();
                                b.putString("hy_pk_tiprelease", String.format(Locale.getDefault(), "Congratulations!!!You've got %d gemstone\n Come on", addNumber));
                                PopActivityGray.startWithArgs(MineFreeActivity.this,PopActivityGray.PopTypeEnum.Tip, b);

                                // The count is saved right away so initData restores it on the
                                // next visit. The labels below are rebuilt the same way initData
                                // builds them.
                                current += addNumber;
                                HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("sp_hiyou_user_taskrelease", current).apply();

                                tv_total.setText(String.format(Locale.getDefault(), "%d/%d", current, total));
                                progressBar.setProgress(current);
                                String motto = String.format(Locale.getDefault(), "There is only %d left ", total - current);
                                SpannableString spanStr = new SpannableString(motto + "to finish");
                                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF5282"));
                                spanStr.setSpan(span, 13, motto.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                tv_left.setText(spanStr);
                            }
                        }

                        // Reports the failure as a network problem. This callback changes no
                        // stored count or time.
                        @Override
                        public void onRewardedAdFailedToShow(AdError adError) {
                            // Ad failed to display.

                            Bundle b = new Bundle();
                            b.putString("hy_pk_tiprelease", "Bad network, try again later");
                            PopActivityGray.startWithArgs(MineFreeActivity.this,PopActivityGray.PopTypeEnum.Tip,b);
                        }

                    };
                    rewardedAd.show(MineFreeActivity.this, adCallback);
                }
                else {
                    // Reached when the ad from initAd has not finished loading or failed to load.
                    // The user gets a tip and can tap again.
                    Log.d("TAG", "The rewarded ad wasn't loaded yet.");
                    Bundle b = new Bundle();
                    b.putString("hy_pk_tiprelease", "The rewarded ad wasn't loaded yet.");
                    PopActivityGray.startWithArgs(this, PopActivityGray.PopTypeEnum.Tip,b);
                }

            }else {

                Bundle b = new Bundle();
                b.putString("hy_pk_tiprelease", "You can only watch one video in a minute, try again later");
                PopActivityGray.startWithArgs(this, PopActivityGray.PopTypeEnum.Tip, b);
            }
        }
    }
}
