package com.torvovio.newhiyou.app.openduo.ui.calling.conventional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.openduo.activities.VideoActivity;

import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class DialerHelperTest extends AppTest {

    @Test
    public void callFromProfileReachesCalleeAsInvitation() {
        MainActivity main = launch();
        String anchor = server.createUser("Anchor", 1);
        server.approveAnchor(anchor);
        List<RemoteInvitation> ringing = new ArrayList<>();
        RtmClient callee = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "", null);
        callee.getRtmCallManager().setEventListener((RtmCallEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{RtmCallEventListener.class}, (p, m, a) -> {
                    if (m.getName().equals("onRemoteInvitationReceived")) {
                        ringing.add((RemoteInvitation) a[0]);
                    }
                    return null;
                }));
        callee.login("", anchor, null);

        Intent intent = new Intent(main, MineCenterActivity.class);
        intent.putExtra("hy_pk_user_idrelease", anchor);
        MineCenterActivity profile = Robolectric.buildActivity(MineCenterActivity.class, intent).setup().get();
        waitUntil("profile loaded", () -> profile.peerInfo != null);
        profile.findViewById(R.id.tv_call).performClick();

        VideoActivity video = nextActivity(VideoActivity.class);
        waitUntil("invitation rings", () -> !ringing.isEmpty());
        assertEquals(userId(), ringing.get(0).getCallerId());
        assertEquals(video.channelName, ringing.get(0).getChannelId());
    }
}
