/*
 * Runs whole video calls between the app's user and an anchor created on the test backend, whose
 * side is a second RtmClient and, where needed, an RtcEngine joining the call's channel. Calls
 * start either from a profile's call button or directly through DialerHelper, and the started
 * VideoActivity is taken from the queued activity starts. Time moves two ways: Looper idleFor
 * advances the main looper's clock to fire timed work such as heartbeats and offers, while settle
 * runs only what is already due and waits in real time. popup, started, settle and api are static
 * helpers over the start queue, the looper and the backend.
 */
package com.torvovio.newhiyou.app.openduo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.network.request.vos.MessageVos;
import com.torvovio.newhiyou.app.openduo.ui.calling.conventional.DialerHelper;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.popmenu.PopCallCommentFragment;
import com.torvovio.newhiyou.app.user.UserManager;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class VideoActivityTest extends AppTest {

    /** The whole call as a user makes it: profile, call, the anchor answers, they talk, hang up, rate. */
    @Test
    public void hangUpAfterALongCallSendsTheFinalHeartbeatAndOpensTheRating() {
        MainActivity main = launch();
        server.creditDiamonds(userId(), 1000);
        server.grantVip(userId());
        UserManager.getInstance().requestMineUserInfo(null);
        waitUntil("balance", () -> UserManager.getInstance().getUser().getDiamond() == 1000);
        String anchor = server.createUser("Anchor", 1);
        server.approveAnchor(anchor);
        List<RemoteInvitation> ringing = new ArrayList<>();
        RtmClient anchorRtm = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "", null);
        // A dynamic proxy implements the call listener: it records each received invitation and
        // returns null for every method.
        anchorRtm.getRtmCallManager().setEventListener((RtmCallEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{RtmCallEventListener.class}, (p, m, a) -> {
                    if (m.getName().equals("onRemoteInvitationReceived")) {
                        ringing.add((RemoteInvitation) a[0]);
                    }
                    return null;
                }));
        anchorRtm.login("", anchor, null);

        Intent intent = new Intent(main, MineCenterActivity.class);
        intent.putExtra("hy_pk_user_idrelease", anchor);
        MineCenterActivity profile = Robolectric.buildActivity(MineCenterActivity.class, intent).setup().get();
        waitUntil("profile", () -> profile.peerInfo != null);
        profile.findViewById(R.id.tv_call).performClick();
        VideoActivity video = nextActivity(VideoActivity.class);
        waitUntil("ringing", () -> !ringing.isEmpty());
        anchorRtm.getRtmCallManager().acceptRemoteInvitation(ringing.get(0), null);
        // The anchor joins the invitation's channel with its id parsed as the uid, so the id must
        // be numeric; the remote view appears once it has joined.
        RtcEngine.create(RuntimeEnvironment.getApplication(), "", new IRtcEngineEventHandler() {})
                .joinChannel("", ringing.get(0).getChannelId(), "", Integer.parseInt(anchor));
        waitUntil("remote view", () -> video.remotePreviewLayout.getChildCount() > 0);
        MessageVos chat = new MessageVos();
        chat.setMessageDes("Hi");
        chat.setMessageType(MessageVos.HYMessageType.normal);
        chat.setSecondType(MessageVos.HYMessageSecondType.none);
        chat.setMessageSource(MessageVos.HYMessageSourceType.videochat);
        RtmMessage line = anchorRtm.createMessage();
        line.setText(chat.toString());
        anchorRtm.sendMessageToPeer(userId(), line, new SendMessageOptions(), null);
        waitUntil("chat line", () -> video.logRecyclerView.getAdapter().getItemCount() == 1);

        // Moves the main looper's clock 125 seconds on, so the call is a long one before the
        // hang-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        video.findViewById(R.id.btn_close).performClick();
        PopActivityGray confirm = popup(PopActivityGray.PopTypeEnum.LeaveConfirm);
        confirm.findViewById(R.id.tv_confirm).performClick();
        // The confirm popup's result code is forwarded to the call screen, which then finishes and
        // starts the rating popup.
        shadowOf(video).receiveResult(confirm.getIntent(), shadowOf(confirm).getResultCode(), null);
        assertTrue(video.isFinishing());
        PopActivityGray rating = popup(PopActivityGray.PopTypeEnum.Comment);
        // The backend has the call ended: a live heartbeat of it is told so.
        settle("final heartbeat", () -> api("/video/heartbeat", "param", "{\"from_user\":\"" + userId() + "\",\"to_user\":\""
                + anchor + "\",\"start_time\":" + video.startTime + ",\"on_time\":" + video.startTime + ",\"status\":3}").contains("\"status\":2"));
        // started drains the rest of the queue, so this fails if a second Comment popup was
        // queued.
        assertNull("one rating only", started(PopActivityGray.PopTypeEnum.Comment));

        // The chosen tags go by their ids; a tag tapped twice is not chosen.
        PopCallCommentFragment comment = (PopCallCommentFragment) rating.currentFragment;
        // Three taps: tag 0 on and off again, tag 1 on; the assertions below read tag 1 as
        // Friendly and tag 0 as Beautiful.
        settle("the tags", () -> comment.tagLayout.getChildCount() > 1);
        comment.tagLayout.getChildAt(0).performClick();
        comment.tagLayout.getChildAt(0).performClick();
        comment.tagLayout.getChildAt(1).performClick();
        rating.findViewById(R.id.tv_confirm).performClick();
        settle("comment", () -> api("/video/getComment", "user_id", anchor).contains("Nice"));
        String comments = api("/video/getComment", "user_id", anchor);
        assertTrue(comments.contains("\"title\":\"Friendly\""));
        assertFalse(comments.contains("Beautiful"));
    }

    @Test
    public void heartbeatsChargeTheCallerAndA420EndsTheCall() {
        MainActivity main = launch();
        server.creditDiamonds(userId(), 6);
        String anchor = server.createUser("Anchor", 1);
        server.approveAnchor(anchor);
        UserManager.getInstance().requestOtherUserInfo(anchor, null);
        waitUntil("anchor", () -> UserManager.getInstance().fetchCachedOtherUserInfo(anchor) != null);
        DialerHelper dialer = new DialerHelper();
        dialer.setCallActivity(main);
        dialer.startCall(anchor);
        VideoActivity video = nextActivity(VideoActivity.class);
        // Waits without moving the clock until the local balance shows diamonds, which the test
        // takes as the first heartbeat.
        settle("first heartbeat", () -> UserManager.getInstance().getUser().getDiamond() > 0);

        // More seconds go by than the 6 diamonds pay for (60 a minute); then the clock reaches the next heartbeat.
        settle("7 s of call", () -> VideoActivity.currentTimeSeconds() >= video.startTime + 7);
        // Rounds elapsedSeconds up to the next multiple of 5 and adds 1: at 7 seconds (7 + 4) / 5
        // * 5 + 1 = 11, and at 10 it is also 11, one second past the heartbeat at 10.
        int afterNextHeartbeat = (video.elapsedSeconds + 4) / 5 * 5 + 1;
        while (video.elapsedSeconds < afterNextHeartbeat) {
            // Steps the clock 100 ms at a time so elapsedSeconds advances until that heartbeat has
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        settle("420 ends the call", video::isFinishing);
        // The heartbeat that finds the balance short answers 420 and ends the call, with the
        // server balance at 0.
        assertEquals(0, server.diamonds(userId()));

        // after the call the app's own heartbeat runs again: a credit on the server reaches it
        server.creditDiamonds(userId(), 50);
        // Five seconds of looper time let the app's own heartbeat pick up the 50 credited
        // diamonds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        popup(PopActivityGray.PopTypeEnum.RechargeSuccess);
        waitUntil("the new balance", () -> UserManager.getInstance().getUser().getDiamond() == 50);
    }

    /** Too few diamonds: the call is blurred; "remove blur" plays a recorded video, and 10 s on the VIP offer comes. */
    @Test
    public void aNonPayerGetsTheBlurThenTheRecordedPreviewThenTheVipOffer() {
        MainActivity main = launch();
        server.creditDiamonds(userId(), 9);
        String anchor = server.createUser("Anchor", 1);
        // The anchor applies with an image and a video before approval, and refreshVideo is waited
        // on so the recorded preview has a video to play.
        api("/tool/apply_zhubo", "user_id", anchor, "type", "1", "image", "face.jpg", "video", "face.mp4");
        server.approveAnchor(anchor);
        UserManager.getInstance().refreshVideo();
        UserManager.getInstance().requestOtherUserInfo(anchor, null);
        waitUntil("videos", () -> UserManager.getInstance().getVideo() != null
                && UserManager.getInstance().fetchCachedOtherUserInfo(anchor) != null);
        DialerHelper dialer = new DialerHelper();
        dialer.setCallActivity(main);
        dialer.startCall(anchor);
        VideoActivity video = nextActivity(VideoActivity.class);
        assertEquals(View.VISIBLE, video.blurLayout.getVisibility());

        video.findViewById(R.id.tv_remove_blur).performClick();
        assertEquals(View.GONE, video.blurLayout.getVisibility());
        // Remove blur hides the blur and puts the recorded videoView first in the remote preview;
        // ten seconds of looper time later the RechargeVIP5 offer must come.
        assertEquals(video.videoView, video.remotePreviewLayout.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        popup(PopActivityGray.PopTypeEnum.RechargeVIP5);
    }

    /** A gift sent over RTM after the call's screen is gone finds no screen to show on. */
    @Test
    public void aGiftAfterTheCallScreenIsGoneIsNotShown() {
        MainActivity main = launch();
        String anchor = server.createUser("Anchor", 1);
        server.approveAnchor(anchor);
        RtmClient anchorRtm = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "", null);
        anchorRtm.login("", anchor, null);
        DialerHelper dialer = new DialerHelper();
        dialer.setCallActivity(main);
        dialer.startCall(anchor);
        Intent[] call = {null};
        // Each poll takes one start off the queue until the VideoActivity one, dropping any other
        // started before it; the array lets the lambda keep the matching intent.
        waitUntil("call screen", () -> (call[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && new ComponentName(main, VideoActivity.class).equals(call[0].getComponent()));
        // The call screen is built and taken through destroy before the gift arrives.
        Robolectric.buildActivity(VideoActivity.class, call[0]).setup().pause().stop().destroy();

        MessageVos gift = new MessageVos();
        gift.setMessageType(MessageVos.HYMessageType.gift);
        gift.setSecondType(MessageVos.HYMessageSecondType.sending);
        gift.setMessageSource(MessageVos.HYMessageSourceType.videochat);
        gift.messageResouce = server.baseUrl() + "/assets/gift_rose.png";
        RtmMessage message = anchorRtm.createMessage();
        message.setText(gift.toString());
        anchorRtm.sendMessageToPeer(userId(), message, new SendMessageOptions(), null);
        // No assertion follows: the test passes as long as handling the gift during this second of
        // looper time throws nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits for the popup of this type among the started activities and builds it. */
    public static PopActivityGray popup(PopActivityGray.PopTypeEnum type) {
        Intent[] found = {null};
        // The condition calls started on each poll, so every queued start before the match is
        // consumed and starts of other types are lost.
        waitUntil(type + " popup", () -> (found[0] = started(type)) != null);
        return Robolectric.buildActivity(PopActivityGray.class, found[0]).setup().get();
    }

    /** Takes the started activities off the list up to the last popup of this type, or all and null. */
    static Intent started(PopActivityGray.PopTypeEnum type) {
        Intent intent;
        // Returns at the first intent whose type extra equals type, leaving later ones of the same
        // type queued; an intent with no type extra never matches.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (type.equals(intent.getSerializableExtra("type"))) {
                return intent;
            }
        }
        return null;
    }

    /** Idles the main looper without moving the clock, until the condition holds. */
    static void settle(String what, BooleanSupplier condition) {
        // TIMEOUT_MS bounds the wait in wall-clock time; the condition is checked first, so one
        // that already holds returns at once without idling.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                // A 20 ms sleep gives background threads time to post their results; idle then
                // runs only main-looper tasks already due, leaving the clock as it is.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A request of the test's own to the backend; the parameters are key, value, key, value... */
    public static String api(String path, String... params) {
        try {
            StringBuilder query = new StringBuilder();
            // Parameters are read two at a time: the first pair opens the query with ?, later ones
            // join with &, and each value is URL-encoded. For example ("/video/getComment",
            // "user_id", "7") requests /video/getComment?user_id=7; with no parameters no query is
            // added, and an odd count throws, which the catch turns into an AssertionError.
            for (int i = 0; i < params.length; i += 2) {
                query.append(i == 0 ? "?" : "&").append(params[i]).append("=").append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            try (InputStream in = new URL(server.baseUrl() + path + query).openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
