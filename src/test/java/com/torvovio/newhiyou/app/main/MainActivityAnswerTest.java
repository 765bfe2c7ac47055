package com.torvovio.newhiyou.app.main;

import static org.junit.Assert.assertEquals;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.openduo.activities.VideoActivity;
import com.torvovio.newhiyou.app.user.UserManager;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityAnswerTest extends AppTest {

    /** An anchor waiting on the line tab takes a call without the ringing screen. */
    @Test
    public void anAnchorOnTheLineTabAnswersByItself() {
        launch();
        server.approveAnchor(userId());
        UserManager.getInstance().requestMineUserInfo(null);
        waitUntil("anchor", () -> UserManager.getInstance().getUser().getIs_zhubo() == 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.maintab_line).performClick();

        String caller = server.createUser("Caller", 2);
        RtmClient callerRtm = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "", null);
        callerRtm.login("", caller, null);
        RtmCallManager calls = callerRtm.getRtmCallManager();
        LocalInvitation invitation = calls.createLocalInvitation(userId());
        invitation.setChannelId("room-" + caller);
        calls.sendLocalInvitation(invitation, null);

        VideoActivity video = nextActivity(VideoActivity.class);
        assertEquals("room-" + caller, video.channelName);
        assertEquals(1, video.callRole);
    }
}
