/*
 * Reads the channel, peer, role and source flag from its Intent in initView, then shows the peer
 * from the user cache or after a lookup. Both buttons first take and clear the pending invitation
 * kept in global(), so only one path can answer or refuse it. The cancel callback closes the
 * screen only for that same invitation object.
 */
package com.torvovio.newhiyou.app.openduo.activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.user.UserManager;

import app.util.AppUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RemoteInvitation;

/**
 * The ringing screen of an incoming call. Answering opens VideoActivity on the call's channel;
 * refusing or the caller's cancel closes it. "from" is set when it was opened from the push
 * notification, where no RTM invitation is at hand and answering only joins the channel.
 */
public class CallActivity extends BaseCallActivity {

    public static final String TAG = CallActivity.class.getSimpleName();

    public String channel;
    public String peer;
    public int role;
    public boolean fromNotification;

    public ImageView avatarImage;
    public TextView nameText;

    @Override
    public int initLayout() {
        return R.layout.activity_call;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        channel = intent.getStringExtra("key-calling-channel");
        peer = intent.getStringExtra("key-calling-peer");
        // Role 1 is used when the extra is missing.
        role = intent.getIntExtra("key-calling-role", 1);
        fromNotification = intent.getBooleanExtra("from", false);

        avatarImage = findView(R.id.poster_image);
        nameText = findView(R.id.tv_name);
        findView(R.id.btn_accept).setOnClickListener(this);
        findView(R.id.btn_refuse).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A cache hit is drawn at once. Otherwise the lookup's callback reads the cache again, and
        // it may still be empty.
        PersonCenterItem peerInfo = UserManager.getInstance().fetchCachedOtherUserInfo(peer);
        if (peerInfo != null) {
            showPeer(peerInfo);
        } else {
            UserManager.getInstance().requestOtherUserInfo(peer, new MCallback() {
                @Override
                public void success(String response) {
                    showPeer(UserManager.getInstance().fetchCachedOtherUserInfo(peer));
                }
            });
        }
    }

    public void showPeer(PersonCenterItem peerInfo) {
        // The lookup can finish after the screen has closed or without user data, and in those
        // cases nothing is drawn.
        if (peerInfo == null || peerInfo.getUser_info() == null || isFinishing()) {
            return;
        }
        nameText.setText(peerInfo.getUser_info().getNickname());
        AppUtil.loadAvatar(peerInfo, Glide.with(this)).into(avatarImage);
    }

    @Override
    public void widgetClick(View v) {
        // The invitation is taken and cleared for either button. A cancel that arrives after the
        // tap then no longer matches in onRemoteInvitationCanceled, so it does not close the
        // screen a second time.
        RemoteInvitation invitation = global().getPendingInvitation();
        global().setPendingInvitation(null);
        switch (v.getId()) {
            case R.id.btn_accept:
                // Without an invitation, or when opened from the notification, accepting falls
                // back to opening the call directly with the Intent's channel, peer and role.
                if (!fromNotification && invitation != null) {
                    answerCall(invitation);
                } else {
                    gotoVideoActivity(channel, peer, role);
                }
                finish();
                break;
            case R.id.btn_refuse:
                // Refusing from the notification, or without an invitation, sends nothing and just
                // closes.
                if (!fromNotification && invitation != null) {
                    HiyouApplication.the().rtmCallManager().refuseRemoteInvitation(invitation, null);
                }
                finish();
                break;
        }
    }

    @Override
    public void onRemoteInvitationReceived(RemoteInvitation invitation) {
        // A second call while ringing is only logged; it is neither answered nor refused here.
        Log.i(TAG, "Ignore remote invitation from " + invitation.getCallerId() + " while ringing");
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation invitation) {
        // The comparison is by reference, so a cancel for any other invitation leaves this screen
        // open.
        if (invitation == global().getPendingInvitation()) {
            global().setPendingInvitation(null);
            finish();
        }
    }

    @Override
    public String[] getNeededPermissions() {
        // Returns an empty array, so this screen names no runtime permissions.
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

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
}
