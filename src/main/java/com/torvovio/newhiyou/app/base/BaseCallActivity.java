/*
 * Adds the call flow on top of BaseActivity, reaching the RTC engine, the RTM call manager, the
 * config and the global state through the application object. The caller sends an invitation with
 * inviteCall and holds it until it is refused or leaveChannel cancels it. On the callee side, the
 * front screen parks an incoming invitation in Global and opens CallActivity. answerCall then
 * accepts it and opens VideoActivity with role 1. Both screens receive channel, peer and role
 * under the same three intent keys.
 */
package com.torvovio.newhiyou.app.base;

import android.content.Intent;
import android.view.SurfaceView;

import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.openduo.activities.CallActivity;
import com.torvovio.newhiyou.app.openduo.activities.VideoActivity;
import com.torvovio.newhiyou.app.openduo.agora.Config;
import com.torvovio.newhiyou.app.openduo.agora.Global;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallManager;

/**
 * A screen that can place, ring and hold a video call. The call is an RTM invitation that carries
 * the RTC channel name; both sides then join that channel with their user id as RTC uid.
 * Role 0 is the caller, 1 the callee.
 */
public abstract class BaseCallActivity extends BaseActivity {

    /**
     * The invitation this screen sent, cancelled when it leaves the channel before an answer.
     */
    public LocalInvitation mLocalInvitation;

    public RtcEngine rtcEngine() {
        return HiyouApplication.the().rtcEngine();
    }

    public Config config() {
        return HiyouApplication.the().config();
    }

    public Global global() {
        return HiyouApplication.the().global();
    }

    public void inviteCall(String peerUid, String channel) {
        RtmCallManager callManager = HiyouApplication.the().rtmCallManager();
        // This overwrites mLocalInvitation, so only the newest invitation is tracked for refusal
        // and cancelling.
        mLocalInvitation = callManager.createLocalInvitation(peerUid);
        mLocalInvitation.setChannelId(channel);
        // No result callback is passed, so this method does not learn whether sending worked.
        callManager.sendLocalInvitation(mLocalInvitation, null);
    }

    /**
     * The callee refused the invitation this screen sent: the call screen closes.
     */
    @Override
    public void onLocalInvitationRefused(LocalInvitation invitation, String response) {
        // The comparison is by identity, so a refusal of any other invitation leaves this screen
        // open.
        if (invitation == mLocalInvitation) {
            mLocalInvitation = null;
            finish();
        }
    }

    public void answerCall(RemoteInvitation invitation) {
        HiyouApplication.the().rtmCallManager().acceptRemoteInvitation(invitation, null);
        // The caller's id becomes the peer and role 1 marks this side as callee. The video screen
        // opens without waiting for the accept to complete.
        gotoVideoActivity(invitation.getChannelId(), invitation.getCallerId(), 1);
    }

    /**
     * Every live screen hears the invitation; the one in front shows the ringing screen.
     */
    @Override
    public void onRemoteInvitationReceived(RemoteInvitation invitation) {
        // Every registered screen receives this callback. The check lets only the front one open
        // CallActivity; the others return.
        if (HiyouApplication.the().getTopActivity() != this) {
            return;
        }
        // An Intent carries only the channel and caller id as strings, so the invitation object
        // itself is parked in Global for the ringing screen.
        global().setPendingInvitation(invitation);
        Intent intent = new Intent(this, CallActivity.class);
        intent.putExtra("key-calling-channel", invitation.getChannelId());
        intent.putExtra("key-calling-peer", invitation.getCallerId());
        intent.putExtra("key-calling-role", 1);
        startActivity(intent);
    }

    public void gotoVideoActivity(String channel, String peer, int role) {
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("key-calling-channel", channel);
        intent.putExtra("key-calling-peer", peer);
        intent.putExtra("key-calling-role", role);
        startActivity(intent);
    }

    public void joinRtcChannel(String token, String channel, String info, int uid) {
        rtcEngine().joinChannel(token, channel, info, uid);
    }

    public void leaveChannel() {
        // Cancelling before leaving stops the peer's ringing when the caller hangs up early. After
        // a refusal the field is already null, so nothing is cancelled.
        if (mLocalInvitation != null) {
            HiyouApplication.the().rtmCallManager().cancelLocalInvitation(mLocalInvitation, null);
            mLocalInvitation = null;
        }
        rtcEngine().leaveChannel();
    }

    public void setVideoConfiguration() {
        rtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    /**
     * Makes the renderer view of the local camera or of a remote uid.
     */
    public SurfaceView setupVideo(int uid, boolean local) {
        // RENDER_MODE_HIDDEN fills the view and crops whatever overflows.
        SurfaceView surfaceView = RtcEngine.CreateRendererView(this);
        if (local) {
            rtcEngine().setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            // The preview starts as soon as the local canvas is set, so the camera shows before
            // any channel is joined.
            rtcEngine().startPreview();
        } else {
            rtcEngine().setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
        return surfaceView;
    }
}
