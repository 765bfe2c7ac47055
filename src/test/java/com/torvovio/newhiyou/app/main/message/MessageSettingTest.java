/*
 * Checks MessageSettingActivity, the per-peer settings screen reached from a peer's profile,
 * against backend state. One test sets a note name for a non-friend. That goes first through a
 * paid add-friend popup, and the name is stored only once the two are friends. The other test
 * toggles the block switch and files a report. Each test creates an online peer on the backend,
 * opens settings via openSettings, and then polls ServerState or the app's preferences until the
 * asynchronous requests have landed.
 */
package com.torvovio.newhiyou.app.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.main.nearby.NearbyChildFragment;
import com.torvovio.newhiyou.app.main.nearby.NearbyTest;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.popmenu.PopBlackListFragment;
import com.torvovio.newhiyou.app.popmenu.PopMessageAddFriendFragment;
import com.torvovio.newhiyou.app.popmenu.PopReportFragment;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;

import backend.ServerState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MessageSettingTest extends AppTest {

    /** Main screen → nearby tab → grid → profile → its settings. */
    static MessageSettingActivity openSettings(MainActivity main, String peer) {
        MineCenterActivity center = NearbyTest.openProfile(main, peer);
        center.img_setting.performClick();
        MessageSettingActivity settings = nextActivity(MessageSettingActivity.class);
        String name = center.tv_name.getText().toString();
        // The settings header loads asynchronously; matching the name the profile showed confirms
        // it has loaded for this peer.
        waitUntil("the settings", () -> name.equals(settings.tv_name.getText().toString()));
        return settings;
    }

    @Test
    public void aNoteNameForANonFriendOpensAddFriendWhichAddsForItsFee() {
        String peer = server.createUser("Bina", 1);
        server.setOnline(peer, true);
        MainActivity main = NearbyTest.home();
        MessageSettingActivity settings = openSettings(main, peer);
        settings.cell_name.performClick();
        ((TextView) settings.childCommentView.getChildAt(0)).setText("Bee");
        settings.childCommentView.getChildAt(1).performClick();
        // The two are not friends yet, so confirming opens the add-friend popup instead of saving
        // the name.
        PopActivityGray pop = nextActivity(PopActivityGray.class);
        assertTrue(pop.currentFragment instanceof PopMessageAddFriendFragment);
        // Coins are credited on the backend and then waited for in the app's own user, so the
        // popup's fee check sees 100.
        server.creditCoins(userId(), 100);
        NearbyTest.credited(() -> UserManager.getInstance().getUser().getY_coin() == 100);
        pop.findViewById(R.id.tv_ok).performClick();
        String added = "sp_hiyou_user_config_datareleasesp_hiyou_user_config_data_add_friend_limitrelease" + DateUtil.todayDateString();
        // Adds are counted per day in shared preferences under a key ending in today's date; one
        // add must make the count 1.
        waitUntil("today's adds counted", () -> RuntimeEnvironment.getApplication().getSharedPreferences("sp_hiyou_userrelease", 0).getInt(added, 0) == 1);
        assertTrue(ServerState.friends(server, userId(), peer));
        // After the fee is taken, the backend's user JSON must show 20 coins left.
        assertTrue(server.userJson(userId()).contains("\"y_coin\":20"));
        // Friends now: the note name is kept.
        settings.childCommentView.getChildAt(1).performClick();
        waitUntil("the note name", () -> "Bee".equals(settings.cell_name.getSubTitle().toString()));
        assertEquals("Bee", ServerState.note(server, userId(), peer));
        // The first nearby tab must list this peer under the note name in place of the nickname.
        NearbyChildFragment hot = main.mNearbyFragment.tabFragments.get(0);
        assertTrue(hot.dataArr.stream().anyMatch(m -> peer.equals(m.getUser_id()) && "Bee".equals(m.getNickname())));
    }

    @Test
    public void blockAndReportReachTheBackend() {
        String peer = server.createUser("Chitra", 1);
        server.setOnline(peer, true);
        MessageSettingActivity settings = openSettings(NearbyTest.home(), peer);
        // Switching the blacklist on asks for confirmation in a popup before anything reaches the
        // backend.
        settings.switch_blackList.performClick();
        PopActivityGray block = nextActivity(PopActivityGray.class);
        assertTrue(block.currentFragment instanceof PopBlackListFragment);
        block.findViewById(R.id.tv_block).performClick();
        waitUntil("blocked", () -> ServerState.blocks(server, userId(), peer));

        settings.cell_report.performClick();
        PopActivityGray report = nextActivity(PopActivityGray.class);
        assertTrue(report.currentFragment instanceof PopReportFragment);
        // The second radio button is expected to be sent as reason "2".
        report.findViewById(R.id.radioButton2).performClick();
        report.findViewById(R.id.tv_report).performClick();
        // The report is checked in the backend's log of /tool/report requests, matching target,
        // sender and reason together.
        waitUntil("reported", () -> ServerState.logged(server, "/tool/report").stream()
                .anyMatch(p -> peer.equals(p.get("to_user")) && userId().equals(p.get("from_user")) && "2".equals(p.get("reason"))));

        // Switched off, the block is lifted.
        settings.switch_blackList.performClick();
        // No confirmation popup is awaited when switching off; the wait polls until the backend no
        // longer lists the block.
        waitUntil("unblocked", () -> !ServerState.blocks(server, userId(), peer));
    }
}
