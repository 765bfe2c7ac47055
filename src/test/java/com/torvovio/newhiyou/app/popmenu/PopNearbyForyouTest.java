/*
 * Checks the NearBy recommendation popup. It lists only users with sex 1, like the online user
 * created here. Say-hi sends one greet request to all shown users with their ids joined and closes
 * the popup. A second start on the same day launches nothing.
 */
package com.torvovio.newhiyou.app.popmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.nearby.NearbyTest;
import com.torvovio.newhiyou.app.network.request.vos.MeiziItem;

import backend.ServerState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

public class PopNearbyForyouTest extends AppTest {

    @Test
    public void recommendedUsersAreGreetedAllAtOnceOnceADay() {
        server.setOnline(server.createUser("Oma", 1), true);
        MainActivity main = NearbyTest.home();
        PopActivityGray.start(main, PopActivityGray.PopTypeEnum.NearBy);
        PopActivityGray pop = nextActivity(PopActivityGray.class);
        PopNearbyForyouFragment foryou = (PopNearbyForyouFragment) pop.currentFragment;
        waitUntil("the recommended users", () -> foryou.recyclerView.getChildCount() > 0);
        List<MeiziItem> shown = foryou.items;
        // Every listed user must have sex 1, the same value the created online user has.
        assertTrue(shown.stream().allMatch(m -> m.getSex() == 1));
        PopNearbyRCAdapter.MyHolder first = (PopNearbyRCAdapter.MyHolder) foryou.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(shown.get(0).getNickname(), first.nameText.getText().toString());

        pop.findViewById(R.id.tv_say_hi).performClick();
        StringBuilder ids = new StringBuilder();
        // A comma follows every id, trailing one included, for example "7,9,". The logged to_user
        // must match that string exactly.
        shown.forEach(m -> ids.append(m.getUser_id()).append(','));
        waitUntil("the greeting", () -> ServerState.logged(server, "/home/greet").stream()
                .anyMatch(p -> userId().equals(p.get("from_user")) && ids.toString().equals(p.get("to_user"))));
        assertTrue(pop.isFinishing());
        // Once a day.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains every activity started so far, so the assertion below sees only what the second
        // start launches.
        while (app.getNextStartedActivity() != null) {
            // the screens started so far
        }
        PopActivityGray.start(main, PopActivityGray.PopTypeEnum.NearBy);
        // No started activity means the second request was suppressed by the once-a-day rule.
        assertNull(app.getNextStartedActivity());
    }
}
