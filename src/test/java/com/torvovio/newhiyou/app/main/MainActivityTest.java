/*
 * Drives MainActivity through its five tabs, a double-tap reload of the nearby list, incoming
 * calls, the unread badge and the daily invite-bonus popup. Calls come from a second RtmClient,
 * logged in as caller, that sends a LocalInvitation on channel-1 to the stored user. Messages are
 * RtmMessage objects put straight into MessageUtil. Users and anchor status are set on the shared
 * server, and each test opens the app through launch.
 */
package com.torvovio.newhiyou.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.line.LineFragment;
import com.torvovio.newhiyou.app.main.line.LineFragment2;
import com.torvovio.newhiyou.app.main.line.LineFragmentTest;
import com.torvovio.newhiyou.app.main.message.MessageEvent;
import com.torvovio.newhiyou.app.main.message.MessageFragment;
import com.torvovio.newhiyou.app.main.mine.MineFragment;
import com.torvovio.newhiyou.app.main.moment.MomentFragment;
import com.torvovio.newhiyou.app.main.nearby.NearbyChildFragment;
import com.torvovio.newhiyou.app.main.nearby.NearbyFragment;
import com.torvovio.newhiyou.app.openduo.activities.CallActivity;
import com.torvovio.newhiyou.app.openduo.activities.VideoActivity;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.util.MessageUtil;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class MainActivityTest extends AppTest {

    /**
     * Radio button ids in pager order; index i is the page at position i of main.mAdapter.
     */
    static final int[] TABS = {R.id.maintab_nearby, R.id.maintab_moment, R.id.maintab_message, R.id.maintab_line, R.id.maintab_mine};

    @Test
    public void tabButtonsSwitchThePagerToTheirFragment() {
        MainActivity main = launch();
        Class<?>[] pages = {NearbyFragment.class, MomentFragment.class, MessageFragment.class, LineFragment.class, MineFragment.class};
        // Starts at 1 and ends at 0, so every click changes the page, including the one to the
        // first tab, which already shows after launch.
        for (int tab : new int[]{1, 2, 3, 4, 0}) {
            main.findViewById(TABS[tab]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, main.mPager.getCurrentItem());
            for (int i = 0; i < TABS.length; i++) {
                Fragment page = main.mAdapter.getItem(i);
                assertEquals(pages[i], page.getClass());
                // Only the selected page may be resumed and only its button checked.
                assertEquals(i == tab, page.isResumed());
                assertEquals(i == tab, ((RadioButton) main.findViewById(TABS[i])).isChecked());
            }
        }
    }

    @Test
    public void doubleTappingNearbyReloadsItsList() {
        MainActivity main = launch();
        server.createUser("Bob", 1);
        View nearby = main.findViewById(R.id.maintab_nearby);
        // A lone tap; the first page then loads from the server, which already holds Bob.
        tap(nearby, 0);
        NearbyChildFragment hot = main.mNearbyFragment.tabFragments.get(0);
        waitUntil("the first page", () -> !hot.dataArr.isEmpty());
        String anna = server.createUser("Anna", 1);
        server.setOnline(anna, true);
        // A second of looper time separates this tap from the pair that follows, so only the taps
        // at 0 and 100 ms can form a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(nearby, 0);
        tap(nearby, 100);
        // Anna was created after the first page had loaded, so finding her proves the list was
        // fetched again.
        waitUntil("the reloaded page", () -> hot.dataArr.stream().anyMatch(item -> anna.equals(item.getUser_id())));
    }

    @Test
    public void anIncomingCallRingsOnTheMainScreen() {
        launch();
        call(userId());
        Intent ring = nextStartedIntent();
        assertEquals(CallActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals("caller", ring.getStringExtra("key-calling-peer"));
        assertEquals(1, ring.getIntExtra("key-calling-role", 0));
    }

    @Test
    public void anIncomingCallAlsoRingsOnTheLineTabOfAUserWhoIsNoAnchor() {
        // The user is no anchor, so the tab clicked here holds LineFragment.
        launch().findViewById(R.id.maintab_line).performClick();
        call(userId());
        assertEquals("caller", LineFragmentTest.started(CallActivity.class).getStringExtra("key-calling-peer"));
    }

    @Test
    public void anAnchorGetsTheConsoleTabThatAnswersCalls() {
        // The first main screen is finished before the anchor is approved, so the second launch
        // sees the new status and builds LineFragment2 at position 3.
        launch().finish();
        server.approveAnchor(userId());
        MainActivity main = launch();
        assertTrue(main.mAdapter.getItem(3) instanceof LineFragment2);
        main.findViewById(R.id.maintab_line).performClick();
        call(userId());
        Intent answered = nextStartedIntent();
        assertEquals(VideoActivity.class.getName(), answered.getComponent().getClassName());
        // The console answers by itself: it opens VideoActivity with the invitation's channel
        // instead of ringing.
        assertEquals("channel-1", answered.getStringExtra("key-calling-channel"));
    }

    @Test
    public void theMessageBadgeCountsUnreadMessages() {
        MainActivity main = launch();
        TextView badge = main.findViewById(R.id.tv_message_count);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // Three messages from two senders, so the badge counts messages, 1 + 2 = 3, not senders.
        MessageUtil.addReceivedMessage("friend-1", text("hi"));
        MessageUtil.addReceivedMessage("friend-2", text("hello"));
        MessageUtil.addReceivedMessage("friend-2", text("are you there"));
        // The badge is read only after a MessageEvent has been posted on the default bus.
        EventBus.getDefault().post(new MessageEvent());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void theInviteBonusPopsUpOnceADay() {
        MainActivity first = launch();
        // Five seconds of looper time after MainActivity was created is when the popup opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        PopActivityGray pop = nextActivity(PopActivityGray.class);
        assertEquals(PopActivityGray.PopTypeEnum.InviteBonus, pop.getPopType());
        // a tap beside it does not close it
        pop.findViewById(R.id.root).performClick();
        assertFalse(pop.isFinishing());
        pop.finish();
        // Both are finished before the second launch, as launch requires.
        first.finish();
        launch();
        // Six seconds is past the 5 s delay, and every intent started since must be implicit, so
        // no app screen, and so no second popup, opened that day.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
    }

    /** A finger tap, the given milliseconds from now. */
    static void tap(View view, long at) {
        // Times are on the uptime clock; at shifts both events, and UP comes 20 ms after DOWN, so
        // the pair reads as a quick tap.
        long time = SystemClock.uptimeMillis() + at;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static void call(String calleeId) {
        // A client of its own, separate from the app's session; logging it in as caller gives the
        // callee that peer id.
        RtmClient caller = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "", null);
        caller.login("", "caller", null);
        LocalInvitation invitation = caller.getRtmCallManager().createLocalInvitation(calleeId);
        invitation.setChannelId("channel-1");
        caller.getRtmCallManager().sendLocalInvitation(invitation, null);
    }

    static RtmMessage text(String text) {
        // The client only builds the message object; it is never logged in.
        RtmMessage message = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "", null).createMessage();
        message.setText(text);
        return message;
    }
}
