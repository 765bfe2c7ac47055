/*
 * Checks the mission page against the test backend, showing MissionFragment over a launched main
 * screen. Each test first launches and finishes the app, changes the backend's state for the user,
 * and launches again for the page. The first test makes the user an approved anchor, has another
 * user send a gift, then checks income, level labels and the first mission row. The second makes
 * the user a woman who is not an anchor. It checks that switching to showing opens the Zhubo
 * popup, whose OK opens AuthActivity and finishes the popup.
 */
package com.torvovio.newhiyou.app.main.mission;

import static com.torvovio.newhiyou.app.main.line.LineFragmentTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.mine.AuthActivity;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;

import org.junit.Test;

import java.io.IOException;

public class MissionFragmentTest extends AppTest {

    @Test
    public void theMissionPageShowsTodaysLevelAndMissionsFromTheBackend() throws IOException {
        launch().finish();
        server.approveAnchor(userId());
        String bob = server.createUser("Bob", 2);
        // The sender is funded first, so the gift sent next has diamonds to draw on.
        server.creditDiamonds(bob, 100);
        post("/gift/send", "from_user", bob, "to_user", userId(), "gift_id", "2");
        MissionFragment missions = show(launch());
        // Rows appearing in rc_view show that the backend's mission answer has been bound.
        waitUntil("the missions", () -> missions.rc_view.getChildCount() > 0);
        assertEquals("0.18", missions.tv_basic_income.getText().toString());
        assertEquals("Bronze", missions.tv_level_c.getText().toString());
        assertEquals("Gold", missions.tv_level_a.getText().toString());
        // Level C, labelled Bronze, is the only one activated here, while level B stays off.
        assertTrue(missions.ll_level_c.isActivated() && !missions.ll_level_b.isActivated());
        // The first row is the online mission. Its description, subsidy text and per-minute price
        // are read from that row's own views.
        View online = missions.rc_view.getChildAt(0);
        assertEquals("/60", ((TextView) online.findViewById(R.id.tv_mission_shouyi_des)).getText().toString());
        assertEquals("will earn 50 subsidy", ((TextView) online.findViewById(R.id.tv_mission_sub)).getText().toString());
        assertEquals("60 /min", ((TextView) online.findViewById(R.id.tv_per_price)).getText().toString());
    }

    @Test
    public void aWomanNotYetAnAnchorIsInvitedToCertify() throws IOException {
        launch().finish();
        post("/user/save_profile", "user_id", userId(), "sex", "1");
        MissionFragment missions = show(launch());
        // switchToShowing is called directly. For a woman who is not an anchor it opens the Zhubo
        // popup instead of switching.
        missions.switchToShowing();
        PopActivityGray pop = nextActivity(PopActivityGray.class);
        assertEquals(PopActivityGray.PopTypeEnum.Zhubo, pop.getPopType());
        pop.findViewById(R.id.tv_ok).performClick();
        nextActivity(AuthActivity.class);
        // Confirming the popup both starts AuthActivity and finishes the popup.
        assertTrue(pop.isFinishing());
    }

    /** Nothing in the app opens the page, so it is shown over the main screen. */
    static MissionFragment show(MainActivity main) {
        MissionFragment missions = new MissionFragment();
        // commitNow attaches the fragment synchronously, so its views exist as soon as show
        // returns. Adding it to android.R.id.content puts it on top of the main screen's own
        // views.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, missions).commitNow();
        return missions;
    }
}
