package com.torvovio.newhiyou.app.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.main.nearby.NearbyTest;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.popmenu.PopBlackListFragment;
import com.torvovio.newhiyou.app.popmenu.PopMessageAddFriendFragment;
import com.torvovio.newhiyou.app.popmenu.PopReportFragment;

import com.torvovio.newhiyou.app.user.UserManager;

import backend.ServerState;

import org.junit.Test;

public class MessageSettingTest extends AppTest {

    /** Main screen → nearby tab → grid → profile → its settings. */
    static MessageSettingActivity openSettings(String peer) {
        MineCenterActivity center = NearbyTest.openProfile(peer);
        center.img_setting.performClick();
        MessageSettingActivity settings = nextActivity(MessageSettingActivity.class);
        String name = center.tv_name.getText().toString();
        waitUntil("the settings", () -> name.equals(settings.tv_name.getText().toString()));
        return settings;
    }

    @Test
    public void noteNameForANonFriendOpensAddFriend() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        String peer = server.createUser("Bina", 1);
        server.setOnline(peer, true);
        MessageSettingActivity settings = openSettings(peer);
        settings.cell_name.performClick();
        ((TextView) settings.childCommentView.getChildAt(0)).setText("Bee");
        settings.childCommentView.getChildAt(1).performClick();
        PopActivityGray pop = nextActivity(PopActivityGray.class);
        assertTrue(pop.currentFragment instanceof PopMessageAddFriendFragment);
        server.creditCoins(userId(), 100);
        UserManager.getInstance().requestMineUserInfo(null);
        waitUntil("coins", () -> UserManager.getInstance().getUser().getY_coin() == 100);
        pop.findViewById(R.id.tv_ok).performClick();
        waitUntil("friends", () -> ServerState.friends(server, userId(), peer));
    }

    @Test
    public void blockAndReportReachTheBackend() {
        String peer = server.createUser("Chitra", 1);
        server.setOnline(peer, true);
        MessageSettingActivity settings = openSettings(peer);
        settings.switch_blackList.performClick();
        PopActivityGray block = nextActivity(PopActivityGray.class);
        assertTrue(block.currentFragment instanceof PopBlackListFragment);
        block.findViewById(R.id.tv_block).performClick();
        waitUntil("blocked", () -> ServerState.blocks(server, userId(), peer));

        settings.cell_report.performClick();
        PopActivityGray report = nextActivity(PopActivityGray.class);
        assertTrue(report.currentFragment instanceof PopReportFragment);
        report.findViewById(R.id.radioButton2).performClick();
        report.findViewById(R.id.tv_report).performClick();
        waitUntil("reported", () -> ServerState.logged(server, "/tool/report").stream()
                .anyMatch(p -> peer.equals(p.get("to_user")) && userId().equals(p.get("from_user")) && "2".equals(p.get("reason"))));
    }
}
