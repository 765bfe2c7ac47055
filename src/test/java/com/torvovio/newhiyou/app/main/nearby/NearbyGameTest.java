/*
 * Checks the path from the nearby screen into the default game room. Tapping the game card in the
 * Hot grid and tapping the winner ticker must both start the same VideoActivity intent. Building
 * that activity from the intent opens the Teenpatti popup with no tap. Closing the popup sets
 * result 4100, and handing that result back to the video activity finishes it. Reading the next
 * started screen and the next popup is left to PopTeenpattiFragmentTest's helpers.
 */
package com.torvovio.newhiyou.app.main.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.openduo.activities.VideoActivity;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.popmenu.PopTeenpattiFragment;
import com.torvovio.newhiyou.app.popmenu.PopTeenpattiFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NearbyGameTest extends AppTest {

    @Test
    public void theGameCardAndTheWinnerTickerEnterTheDefaultRoomWhereTheGameOpens() {
        MainActivity main = launch();
        // The extra users let the data grow past three entries, which the wait below needs.
        for (int i = 0; i < 3; i++) {
            server.createUser("Guest" + i, 1);
        }
        View tab = main.findViewById(R.id.maintab_nearby);
        long time = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 1, 1, 0));
        NearbyChildFragment hot = main.mNearbyFragment.tabFragments.get(0);
        // The game card is data index 2. With the header banner it sits at adapter position 3, and
        // without one at position 2.
        int card = hot.mNearByRcAdapter.getHeaderView() == null ? 2 : 3;
        // All three must hold: more than three entries, the third marked as a game, and a bound
        // holder at the card's position.
        waitUntil("the game card", () -> hot.dataArr.size() > 3 && hot.dataArr.get(2).isGame && hot.mRecylerView.findViewHolderForAdapterPosition(card) != null);
        hot.mRecylerView.findViewHolderForAdapterPosition(card).itemView.performClick();
        Intent room = PopTeenpattiFragmentTest.nextScreen();
        assertEquals(VideoActivity.class.getName(), room.getComponent().getClassName());
        // The intent carries the same id as peer and channel. getIntExtra's default of -1 makes a
        // missing role fail the role check.
        assertEquals("10438", room.getStringExtra("key-calling-peer"));
        assertEquals("10438", room.getStringExtra("key-calling-channel"));
        assertEquals(0, room.getIntExtra("key-calling-role", -1));

        assertEquals(View.VISIBLE, main.mNearbyFragment.ll_teenpatti.getVisibility());
        main.mNearbyFragment.ll_teenpatti.performClick();
        // Intent has no value equality, so the two intents are compared as their toUri(0) text,
        // which includes component and extras.
        assertEquals(room.toUri(0), PopTeenpattiFragmentTest.nextScreen().toUri(0));

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, room).setup().get();
        // Building the room from the captured intent marks it as the default room, and the
        // Teenpatti popup opens by itself.
        assertTrue(video.isDefaultRoom);
        PopActivityGray pop = PopTeenpattiFragmentTest.popup(PopActivityGray.PopTypeEnum.Teenpatti);
        assertTrue(pop.currentFragment instanceof PopTeenpattiFragment);
        pop.findViewById(R.id.img_close).performClick();
        // The popup's close button sets result 4100. Robolectric does not route results between
        // activities, so it is handed to the video activity by hand, which then finishes.
        assertEquals(4100, shadowOf(pop).getResultCode());
        shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivityForResult().intent, 4100, null);
        assertTrue(video.isFinishing());
    }
}
