/*
 * A popup offering a video call to a user whose id is read from shared preferences. loadUserInfo
 * fills the name, age, country and avatar from the cached profile or requests the profile. It also
 * schedules an automatic close after a configured number of seconds. A call tap checks VIP status,
 * that the profile is loaded and that the diamond balance covers the price, then starts the call
 * through DialerHelper. stopRinging releases the vibrator and player and is called from several
 * lifecycle points and the timer.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.openduo.ui.calling.conventional.DialerHelper;
import com.torvovio.newhiyou.app.user.UserManager;

public class PopCallFragment extends BaseFragment implements View.OnClickListener {

    public MediaPlayer ringPlayer;
    public Vibrator vibrator;

    public ImageView posterView;
    public TextView nameView;
    public TextView ageView;
    public TextView countryView;

    public String targetUserId;
    public PersonCenterItem targetUser;

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    public void loadUserInfo() {
        // A missing preference gives "", and that empty id is then used for the cache lookup and
        // the request.
        targetUserId = AppUtil.getPrefString("sp_hiyou_userrelease", Context.MODE_PRIVATE, "hy_pk_user_target_idrelease", "");
        targetUser = UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(targetUserId));
        if (targetUser != null) {
            // The cached path needs a non-null nickname to fill the views. The fetched path
            // instead needs a non-null avatar and loads it through AppUtil.loadAvatar.
            if (targetUser.getUser_info() != null && targetUser.getUser_info().getNickname() != null) {
                nameView.setText(targetUser.getUser_info().getNickname());
                ageView.setText("" + targetUser.getUser_info().getAge());
                countryView.setText(targetUser.getUser_info().getCountry());
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.child_icon_teacher_default_head);
                RequestBuilder<Drawable> requestBuilder = Glide
                        .with(PopCallFragment.this)
                        .load(targetUser.getUser_info().getAvatar());
                requestBuilder.apply(options);
                requestBuilder.into(posterView);
            }
        } else {
            UserManager.getInstance().requestOtherUserInfo(String.valueOf(targetUserId), new MCallback() {
                @Override
                public void success(String json) {
                    targetUser = UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(targetUserId));
                    if (targetUser != null && targetUser.getUser_info() != null && targetUser.getUser_info().getAvatar() != null) {
                        nameView.setText(targetUser.getUser_info().getNickname());
                        ageView.setText("" + targetUser.getUser_info().getAge());
                        countryView.setText(targetUser.getUser_info().getCountry());
                        RequestManager requestManager = Glide
                                .with(PopCallFragment.this);
                        AppUtil.loadAvatar(targetUser, requestManager)
                                .into(posterView);
                    }
                }
            });
        }

        if (countryView != null) {
            // Defaults to 10 seconds when no app config is loaded. A configured value of 15 gives
            // a delay of 15000 ms.
            int seconds = UserManager.getInstance().appConfigVos != null ? UserManager.getInstance().appConfigVos.getClose_video_pop() : 10;
            // Every call to loadUserInfo, including the retry from a call tap, schedules another
            // close timer.
            countryView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PopCallFragment.stopRinging(PopCallFragment.this);
                    // The timer can fire after the activity has gone or begun finishing, so it
                    // only goes back when the activity is still live.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    getActivity().onBackPressed();
                }
            }, seconds * 1000);
        }
    }

    public final void stopRinging() {
        // Each one is set to null after release, so later calls from onPause, onStop, onDestroy or
        // the timer find nothing to stop.
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        if (ringPlayer != null && ringPlayer.isPlaying()) {
            ringPlayer.stop();
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    /**
     * Static form used by the delayed close runnable.
     */
    public static void stopRinging(PopCallFragment pop) {
        pop.stopRinging();
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_call;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        nameView = (TextView) findView(R.id.tv_name);
        ageView = (TextView) findView(R.id.tv_age);
        countryView = (TextView) findView(R.id.tv_country);
        posterView = (ImageView) findView(R.id.img_poster);

        ImageView headerBackground = (ImageView) findView(R.id.img_header_placeholder);

        findView(R.id.img_close).setOnClickListener(this);
        findView(R.id.call).setOnClickListener(this);
    }

    @Override
    public void initData() {
        loadUserInfo();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.call:
                UserManager.getInstance().postLog("call_start", targetUserId, null);
                // The attempt is logged before any check, so blocked attempts are logged too.
                if (UserManager.getInstance().getUser().getIs_vip() == 0) {
                    Bundle openBundle = new Bundle();
                    openBundle.putString("start_act_data", targetUserId);
                    openBundle.putString("start_act_data_two", "Only VIP can make Video Call");
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.RechargeVIP5, openBundle);
                    return;
                }

                // With no profile yet, a tip is shown and loading is retried so that a later tap
                // can go on.
                if (targetUser == null) {
                    Bundle b = AppUtil.bundleOf("hy_pk_tiprelease", "Bad network, try again later");
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, b);

                    loadUserInfo();

                    return;
                }
                // The price string is parsed as an integer. With a balance of 50 and a price of
                // "60", the diamond recharge popup opens with request code 2048.
                if (AppUtil.getDiamondCount() < Integer.valueOf(targetUser.getUser_info().getVideo_price())) {
                    Bundle b = new Bundle();
                    b.putString("start_act_data", targetUser.getUser_info().getUser_id());
                    b.putString("start_act_data_one", "Only sufficient balance \n can make video call");
                    PopActivityGray.startWithArgsForResult(getContext(), PopActivityGray.PopTypeEnum.RechargeDimond, b, 2048);
                    return;
                }

                DialerHelper dialerHelper = new DialerHelper();
                // DialerHelper is given the hosting activity, which must be a PopActivityGray or
                // the cast throws.
                dialerHelper.setCallActivity((PopActivityGray) getActivity());
                dialerHelper.startCall(targetUserId);

                if (getActivity() != null) {
                    // Ringing is stopped before the activity finishes.
                    stopRinging();
                    getActivity().finish();
                }
                break;
        }
    }

    public PopCallFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRinging();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRinging();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopRinging();
    }
}
