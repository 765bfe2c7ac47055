/*
 * Drives an incoming call end to end. The test's user becomes an anchor; a second user logs into
 * RTM as caller, joins an RTC channel named after itself and invites the anchor onto that channel.
 * Accepting must close the ringing screen, open VideoActivity with a remote view, notify the
 * caller's listener and show the callee joining under its own numeric id.
 */
package com.torvovio.newhiyou.app.openduo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.user.UserManager;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class CallActivityTest extends AppTest {

    /** An anchor's app rings for a user's call; answering opens the call on the invitation's channel. */
    @Test
    public void answeringJoinsBothToOneChannelAndShowsTheRemoteView() {
        launch();
        server.approveAnchor(userId());
        UserManager.getInstance().requestMineUserInfo(null);
        // The invitation is only sent once the refreshed profile reports is_zhubo 2.
        waitUntil("anchor", () -> UserManager.getInstance().getUser().getIs_zhubo() == 2);
        String caller = server.createUser("Caller", 2);
        List<String> answers = new ArrayList<>();
        RtmClient callerRtm = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "", null);
        RtmCallManager calls = callerRtm.getRtmCallManager();
        // A dynamic proxy implements the whole listener interface and records the name of every
        // callback, so acceptance can be checked by name later.
        calls.setEventListener((RtmCallEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{RtmCallEventListener.class}, (p, m, a) -> {
                    answers.add(m.getName());
                    return null;
                }));
        callerRtm.login("", caller, null);
        List<Integer> joined = new ArrayList<>();
        RtcEngine callerEngine = RtcEngine.create(RuntimeEnvironment.getApplication(), "", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                joined.add(uid);
            }
        });
        // Both the channel name and the uid come from the caller's id, so Integer.parseInt needs
        // that id to be numeric.
        callerEngine.joinChannel("", "room-" + caller, "", Integer.parseInt(caller));
        LocalInvitation invitation = calls.createLocalInvitation(userId());
        invitation.setChannelId("room-" + caller);
        calls.sendLocalInvitation(invitation, null);

        CallActivity ringing = nextActivity(CallActivity.class);
        assertEquals(invitation.getChannelId(), ringing.channel);
        ringing.findViewById(R.id.btn_accept).performClick();
        assertTrue(ringing.isFinishing());
        VideoActivity video = nextActivity(VideoActivity.class);
        waitUntil("remote view", () -> video.remotePreviewLayout.getChildCount() > 0);
        assertTrue(answers.contains("onLocalInvitationAccepted"));
        // The first uid seen joining the caller's channel must be the callee's id as a number; a
        // user id "42" gives uid 42.
        assertEquals(Integer.valueOf(userId()), joined.get(0));
    }
}
