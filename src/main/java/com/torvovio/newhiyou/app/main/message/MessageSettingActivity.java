/*
 * Settings screen for one chat peer, whose id arrives in the launch bundle under
 * "hy_pk_user_idrelease". On every resume it fills the header, note name and blacklist switch from
 * the cached profile, or requests the profile first when nothing is cached. Clicks branch in
 * widgetClick: the header opens the peer's profile, the note-name cell opens the bottom input
 * whose send callback posts the new remark name, and the blacklist switch and report cell either
 * open a popup activity or post a relation change. Before opening a blacklist or report popup, the
 * peer's id and avatar are written to the "sp_hiyou_userrelease" preferences. A successful
 * note-name save posts a NoteNameEvent, which this activity also receives while it is registered
 * between onStart and onStop.
 */
package com.torvovio.newhiyou.app.main.message;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.KKToast;
import com.torvovio.newhiyou.app.widget.Navigationbar;
import com.torvovio.newhiyou.app.widget.TableViewCell;
import com.torvovio.newhiyou.app.widget.commentView.ChildCommentView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import app.api.ApiRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the ChildCommentView listener, so text typed in the bottom input comes back through
 * commentViewSendComment.
 */
public class MessageSettingActivity extends BaseCallActivity implements ChildCommentView.commentViewHeightChange {
    public Navigationbar mNavigationbar;
    public ChildCommentView childCommentView;
    public ConstraintLayout rootView;

    public ImageView img_poster, icon_vip;
    public TextView tv_name, tv_age, tv_country;
    public ConstraintLayout cl_header;
    public TableViewCell cell_name, cell_block, cell_report;
    public Switch switch_blackList;
    /**
     * userAvatar is filled only by requestCenterInfo, so it stays null until the profile has
     * loaded.
     */
    public String userId, userAvatar;

    @Override
    public int initLayout() {
        return R.layout.activity_message_setting;
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] faces) {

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
    public void widgetClick(View view) {
        // Shared by the blacklist and report branches.
        PopActivityGray.PopTypeEnum popTypeEnum;

        switch (view.getId()) {
            case R.id.cl_info_header:
                Bundle bundle = new Bundle();
                // The same key that initParam reads, so the profile screen receives the peer id
                // the same way this screen did.
                bundle.putString("hy_pk_user_idrelease", userId);
                startActivity(MineCenterActivity.class, bundle);

                break;
            case R.id.cell_notename:
                // Prefills the input with the note name currently shown, which can be null before
                // the profile has loaded.
                childCommentView.showCommentInput("Note name", cell_name.getSubTitle());

                break;
            case R.id.switch_blacklist:

                // isChecked already reflects the state after the tap, so a tap that turns the
                // switch on opens the blacklist popup, and a tap that turns it off posts a
                // relation request instead.
                if (switch_blackList.isChecked()) {
                    // The id and avatar go into preferences before the popup starts, so they are
                    // in place when the popup opens.
                    AppUtil.editPrefs("sp_hiyou_userrelease", 0).putString("hy_pk_user_idrelease", userId).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_user_avatarrelease", userAvatar).apply();
                    popTypeEnum = PopActivityGray.PopTypeEnum.Blacklist;
                    PopActivityGray.start(this, popTypeEnum);
                } else {
                    openUser();
                }
                break;
            case R.id.cell_report:
                // Same preference writes as the blacklist branch; the popup type is the only
                // difference.
                AppUtil.editPrefs("sp_hiyou_userrelease", 0).putString("hy_pk_user_idrelease", userId).apply();
                HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_user_avatarrelease", userAvatar).apply();
                popTypeEnum = PopActivityGray.PopTypeEnum.Report;
                PopActivityGray.start(this, popTypeEnum);
                break;
        }
    }

    @Override
    public void initView() {
        mNavigationbar = findView(R.id.navigation_header_container);
        // The back arrow finishes this activity.
        mNavigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_poster = findView(R.id.poster_image);
        tv_name = findView(R.id.tv_name);
        icon_vip = findView(R.id.icon_vip);
        tv_age = findView(R.id.tv_age);
        tv_country = findView(R.id.tv_country);
        cl_header = findView(R.id.cl_info_header);
        cell_name = findView(R.id.cell_notename);
        cell_block = findView(R.id.cell_blacklist);
        cell_report = findView(R.id.cell_report);
        switch_blackList = findView(R.id.switch_blacklist);

        // Each registered view routes its click to widgetClick. The blacklist cell is found but
        // not registered; only the switch inside it reacts.
        cl_header.setOnClickListener(this);
        cell_name.setOnClickListener(this);
        cell_report.setOnClickListener(this);
        switch_blackList.setOnClickListener(this);

        // The comment view is created in code and attached to the root layout, then this activity
        // is set as its listener so sends reach saveNoteName.
        childCommentView = new ChildCommentView(this);
        rootView = findView(R.id.root);
        childCommentView.attachToRoot(rootView);
        childCommentView.setUpCommentViewListener(this);

        // Draws the layout under the status bar and clears the bar's color.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void initData() {
        // INVISIBLE, unlike GONE, keeps the icon's space, so the name row does not shift when the
        // icon is hidden.
        if (AppUtil.getVipStatus() == 1) {
            icon_vip.setVisibility(View.VISIBLE);
        } else {
            icon_vip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initParam(Bundle bundle) {
        super.initParam(bundle);
        // userId stays null when the bundle has no such key. String.valueOf then turns it into the
        // text "null" in requestCenterInfo instead of throwing.
        userId = bundle.getString("hy_pk_user_idrelease");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteNameEvent(NoteNameEvent event) {
        // Both ids are checked for null before equals, and events for other peers are ignored, so
        // only this peer's title changes.
        if (event.getPeerId() != null && userId != null && event.getPeerId().equals(userId)) {
            tv_name.setText(event.getNoteName());
        }
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean ret) {

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume brings back changes made on screens opened from here, such as
        // the profile or a popup.
        requestCenterInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers in onStart and unregisters in onStop, so note-name events are delivered only
        // while the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void commentViewHeightStandUp(int childCommentHeight, int duration) {

    }

    @Override
    public void commentViewHeightSitDown() {

    }

    @Override
    public void commentViewSendComment(final String comment) {
        // Empty input goes to commentViewSendCommentEmpty instead, so only non-empty text reaches
        // this call.
        saveNoteName(comment);

    }

    @Override
    public void commentViewSendCommentEmpty() {

    }

    private void requestCenterInfo() {
        // A one-element array so the anonymous callback below can reassign the holder while the
        // variable itself stays final.
        final PersonCenterItem[] peerUserInfo = {UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(userId))};
        if (peerUserInfo[0] != null) {
            if (peerUserInfo[0].getUser_info() != null) {
                // The cached path fills the same views as the network path below. A profile whose
                // user_info is null leaves the views untouched.
                RequestManager requestManager = Glide.with(this);
                AppUtil.loadAvatar(peerUserInfo[0], requestManager).into(img_poster);
                userAvatar = peerUserInfo[0].getUser_info().getAvatar();
                tv_name.setText(peerUserInfo[0].getUser_info().getNickname());
                tv_age.setText(peerUserInfo[0].getUser_info().getAge() + "");
                tv_country.setText(peerUserInfo[0].getUser_info().getCountry());
                cell_name.setSubTitle(peerUserInfo[0].getUser_info().getRemark_name());
                // The switch is on only when the relation value is exactly 2; any other value
                // turns it off.
                switch_blackList.setChecked(peerUserInfo[0].getUser_info().getRelation() == 2);
            }
        } else {
            // On success the response is not parsed here. The profile is read back from the cache
            // that requestOtherUserInfo is expected to have filled.
            UserManager.getInstance().requestOtherUserInfo(String.valueOf(userId), new MCallback() {
                @Override
                public void success(String json) {
                    peerUserInfo[0] = UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(userId));
                    if (peerUserInfo[0].getUser_info() != null) {
                        RequestManager requestManager = Glide.with(MessageSettingActivity.this);
                        AppUtil.loadAvatar(peerUserInfo[0], requestManager).into(img_poster);
                        userAvatar = peerUserInfo[0].getUser_info().getAvatar();
                        tv_name.setText(peerUserInfo[0].getUser_info().getNickname());
                        tv_age.setText(peerUserInfo[0].getUser_info().getAge() + "");
                        tv_country.setText(peerUserInfo[0].getUser_info().getCountry());
                        cell_name.setSubTitle(peerUserInfo[0].getUser_info().getRemark_name());
                        switch_blackList.setChecked(peerUserInfo[0].getUser_info().getRelation() == 2);
                    }
                }
            });
        }
    }

    private void saveNoteName(final String noteName) {
        MReqeust mReqeust = new MReqeust();
        AppUtil.addUserParam(mReqeust, "from_user");
        mReqeust.addParam("to_user", userId);
        // Sent as "-1" together with remark_name, so this request carries the note name and no
        // relation value from the screen.
        mReqeust.addParam("relation", "-1");
        mReqeust.addParam("remark_name", noteName);
        // Same endpoint as openUser; the parameters decide what changes.
        ApiRequest.post("https://api.service.example/user/relation", mReqeust, new MCallback() {
            @Override
            public void success(String json) {
                KKToast.show("save success", 2);
                // The cell and the cached profile are both updated, so a later requestCenterInfo
                // from the cache shows the new name without a reload.
                cell_name.setSubTitle(noteName);
                PersonCenterItem peerUserInfo = UserManager.getInstance().fetchCachedOtherUserInfo(userId);
                if (peerUserInfo != null && peerUserInfo.getUser_info() != null) {
                    peerUserInfo.getUser_info().setRemark_name(noteName);
                }
                // This activity is itself registered while visible, so the event also updates its
                // own title through onNoteNameEvent.
                EventBus.getDefault().post(new NoteNameEvent(userId, noteName));
            }

            @Override
            public void onFinshed() {

            }

            @Override
            public void onError(int statusCode, String message) {
                super.onError(statusCode, message);
                // A 403 opens the add-friend popup. The peer id goes both into the bundle and into
                // preferences under a separate add-friend key.
                if (statusCode == 403) {
                    Bundle bundle = new Bundle();
                    bundle.putString("start_act_data", userId);
                    AppUtil.editPrefs("sp_hiyou_userrelease", 0).putString("hy_pk_add_friend_user_idrelease", userId).apply();
                    PopActivityGray.startWithArgs(MessageSettingActivity.this, PopActivityGray.PopTypeEnum.AddFriend, bundle);
                } else {
                    // Any other error shows the server message in a tip popup, then reloads the
                    // profile so the note-name cell goes back to the stored value.
                    Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease", message);
                    PopActivityGray.startWithArgs(MessageSettingActivity.this, PopActivityGray.PopTypeEnum.Tip, bundle);
                    requestCenterInfo();
                }
            }
        });
    }

    private void openUser() {
        MReqeust mReqeust = new MReqeust();
        AppUtil.addUserParam(mReqeust, "from_user");
        mReqeust.addParam("to_user", userId);
        // Sends is_blacklist "1" for the peer and shows a toast on success. The switch is not
        // changed here.
        mReqeust.addParam("is_blacklist", "1");
        ApiRequest.post("https://api.service.example/user/relation", mReqeust, new MCallback() {
            @Override
            public void success(String json) {
                KKToast.show("save success", 2);
            }

            @Override
            public void onFinshed() {

            }

            @Override
            public void onError(int statusCode, String message) {
                super.onError(statusCode, message);
            }
        });
    }

}
