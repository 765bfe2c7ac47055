/*
 * Checks what DialerHelper.startCall does when the test's user calls an anchor. A free anchor
 * logged into RTM must receive an invitation from the caller on the channel UserManager gives for
 * that anchor, while the caller's VideoActivity has callRole 0. An anchor the backend already has
 * in a call must instead trigger the OtherPartyBusy popup.
 */
package com.torvovio.newhiyou.app.openduo.ui.calling.conventional;

import static org.junit.Assert.assertEquals;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.openduo.activities.VideoActivity;
import com.torvovio.newhiyou.app.openduo.activities.VideoActivityTest;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.UserManager;

import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class DialerHelperTest extends AppTest {

    @Test
    public void aPlacedCallRingsTheCalleeOnTheCallsChannel() {
        MainActivity main = launch();
        String anchor = server.createUser("Anchor", 1);
        server.approveAnchor(anchor);
        List<RemoteInvitation> ringing = new ArrayList<>();
        RtmClient callee = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "", null);
        // The proxy records only incoming invitations, so the test can read the caller and channel
        // the anchor was offered.
        callee.getRtmCallManager().setEventListener((RtmCallEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{RtmCallEventListener.class}, (p, m, a) -> {
                    if (m.getName().equals("onRemoteInvitationReceived")) {
                        ringing.add((RemoteInvitation) a[0]);
                    }
                    return null;
                }));
        callee.login("", anchor, null);

        DialerHelper dialer = new DialerHelper();
        dialer.setCallActivity(main);
        dialer.startCall(anchor);
        VideoActivity video = nextActivity(VideoActivity.class);
        // The screen opened by the dialer must be in role 0.
        assertEquals(0, video.callRole);
        waitUntil("ringing", () -> !ringing.isEmpty());
        assertEquals(userId(), ringing.get(0).getCallerId());
        // The callee's channel must equal the one UserManager returns for this anchor.
        assertEquals(UserManager.getInstance().getCallId(anchor), ringing.get(0).getChannelId());
    }

    @Test
    public void aCallToAnAnchorInAnotherCallShowsTheBusyPopup() {
        MainActivity main = launch();
        String anchor = server.createUser("Anchor", 1);
        server.approveAnchor(anchor);
        // Start and on time are taken from the same clock VideoActivity uses, so the seeded call
        // counts as current.
        int now = VideoActivity.currentTimeSeconds();
        // A heartbeat with status 3 from another new user puts the anchor in a call on the backend
        // before the dialer tries.
        VideoActivityTest.api("/video/heartbeat", "param", "{\"from_user\":\"" + server.createUser("Other", 2) + "\",\"to_user\":\""
                + anchor + "\",\"start_time\":" + now + ",\"on_time\":" + now + ",\"status\":3}");

        DialerHelper dialer = new DialerHelper();
        dialer.setCallActivity(main);
        dialer.startCall(anchor);
        VideoActivityTest.popup(PopActivityGray.PopTypeEnum.OtherPartyBusy);
    }
}
