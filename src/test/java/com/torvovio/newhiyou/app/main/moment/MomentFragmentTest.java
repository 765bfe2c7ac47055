/*
 * Tests the moment feed end to end against the test backend and provides helpers other tests
 * reuse. launchToday marks today's check-in in shared preferences, runs the startup screen and
 * builds MainActivity from the intent it starts. openFeed and openFeedAsVip tap the moment tab and
 * wait for the first page. row maps a data index to an adapter position past the header and waits
 * for a settled holder. Tests post moments with postAs and approve them, then check rows, the
 * review header, likes, paging and posting rules. They use refresh, refreshUser and pastDebounce
 * to reload, refetch the user and wait out the tap guard.
 */
package com.torvovio.newhiyou.app.main.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.StartupActivity;
import com.torvovio.newhiyou.app.main.message.PostMomentActivity;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.network.request.Globe;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.vos.MomentVos;
import com.torvovio.newhiyou.app.openduo.activities.VideoActivity;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;

import app.net.NetRequestTest;
import app.util.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

public class MomentFragmentTest extends AppTest {

    /** Posts a moment as the user straight to the backend. */
    public static void postAs(String userId, String content, String images) throws Exception {
        // The request goes straight through NetRequestTest.post rather than the UI. The moment
        // counts as the user's own post and stays under review until the backend approves moments.
        MReqeust params = new MReqeust();
        params.addParam("user_id", userId);
        // images is a comma-separated list of upload paths, or empty for a text-only moment.
        params.addParam("images", images);
        params.addParam("content", content);
        NetRequestTest.post(Globe.POST_MOMENT_POST, params);
    }

    /**
     * Launches the app as on a day the invite bonus was already shown, and keeps the main screen's
     * controller to pause it under a popup and resume it after, as the system does.
     */
    public static ActivityController<MainActivity> launchToday() {
        // Mode 0 is MODE_PRIVATE. apply writes to disk later, but the in-memory preferences hold
        // the value at once, before StartupActivity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_hiyou_userrelease", 0).edit()
                .putLong("sp_hiyou_user_check_in_daterelease", DateUtil.currentTimeMillis()).apply();
        Robolectric.buildActivity(StartupActivity.class).setup();
        // The startup screen starts the main screen rather than showing it, so the captured intent
        // is reused to build MainActivity with the same extras.
        Intent intent = nextStartedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Opens the moment tab and waits for its first page. */
    public static MomentFragment openFeed(MainActivity main) {
        main.findViewById(R.id.maintab_moment).performClick();
        MomentFragment feed = main.mMomentFragment;
        // the empty view is settled (shown or hidden) once the first page has come
        waitUntil("the feed", () -> feed.mNodata.getVisibility() != View.GONE);
        return feed;
    }

    /** The feed as a VIP sees it: the backend grants VIP, the Mine tab fetches it, the moment tab opens. */
    public static MomentFragment openFeedAsVip(MainActivity main) {
        server.grantVip(userId());
        main.findViewById(R.id.maintab_mine).performClick();
        waitUntil("the VIP state", () -> AppUtil.getVipStatus() == 1);
        return openFeed(main);
    }

    /** The bound row of the moment at the data index. */
    public static MomentAdapter.MyHolder row(MomentFragment feed, int index) {
        // A header shifts every data row down one adapter position: data index 0 is position 1,
        // and index 24 is position 25.
        int position = index + (feed.mMomentAdapter.getHeaderView() != null ? 1 : 0);
        feed.mRecylerView.scrollToPosition(position);
        // Scrolling is not immediate. The wait requires a bound holder at the position and no
        // running item animation, so the returned holder is one the list has settled on.
        waitUntil("row " + index, () -> feed.mRecylerView.findViewHolderForAdapterPosition(position) != null
                && !feed.mRecylerView.isAnimating());
        return (MomentAdapter.MyHolder) feed.mRecylerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void theFeedListsTheMomentsTheBackendHoldsAndCountsOwnOnesUnderReview() throws Exception {
        String bob = server.createUser("Bob", 1);
        postAs(bob, "First", "");
        postAs(bob, "Second", "/uploads/a.jpg,/uploads/b.jpg");
        // Approval covers only the two moments already posted. The one posted after it stays under
        // review, which the header counts as 1.
        server.approveMoments();
        MainActivity main = launchToday().get();
        postAs(userId(), "Mine", "");
        MomentFragment feed = openFeed(main);
        // The header is waited for on its own, apart from the first page that openFeed waited for.
        waitUntil("the header", () -> feed.mMomentAdapter.getHeaderView() != null);
        assertEquals("You have 1 message under review",
                ((TextView) feed.mMomentAdapter.getHeaderView().findViewById(R.id.tv_tip)).getText().toString());
        // The feed lists newest first: data index 0 is Second and index 1 is First, so the user's
        // own unapproved moment does not head the list.
        MomentAdapter.MyHolder second = row(feed, 0);
        assertEquals("Second", second.tv_des.getText().toString());
        assertEquals("Bob", second.nameLB.getText().toString());
        // Two images show through the ll_2 layout, while a moment with no images hides pl_photo.
        assertEquals(View.VISIBLE, second.ll_2.getVisibility());
        assertEquals("First", row(feed, 1).tv_des.getText().toString());
        assertEquals(View.GONE, row(feed, 1).pl_photo.getVisibility());
    }

    @Test
    public void aRowOpensThePhotoPreviewTheProfileAndACall() throws Exception {
        String bob = server.createUser("Bob", 1);
        postAs(bob, "Look", "/uploads/a.jpg,/uploads/b.jpg");
        server.approveMoments();
        MomentFragment feed = openFeed(launchToday().get());
        MomentAdapter.MyHolder row = row(feed, 0);
        // img_2_02 is the second of two images, so the preview opens on it and titles itself 2/2.
        row.img_2_02.performClick();
        Intent preview = nextStartedIntent();
        assertEquals(PictureExternalPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Robolectric only records started intents, so the preview activity is built from the
        // captured one to read its title.
        PictureExternalPreviewActivity pager = Robolectric.buildActivity(PictureExternalPreviewActivity.class, preview).setup().get();
        assertEquals("2/2", ((TextView) pager.findViewById(com.luck.picture.lib.R.id.picture_title)).getText().toString());
        // Both the greeting button and the row itself must open the poster's profile, with the
        // poster's id in the hy_pk_user_idrelease extra.
        for (View view : new View[]{row.tv_sayhi, row.itemView}) {
            // Each click first waits out the one-second guard, or it would be swallowed as a
            // double tap.
            pastDebounce();
            view.performClick();
            Intent profile = nextStartedIntent();
            assertEquals(MineCenterActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals(bob, profile.getStringExtra("hy_pk_user_idrelease"));
        }
        pastDebounce();
        // The phone icon starts a VideoActivity call with the poster's id as key-calling-peer.
        row.img_phone.performClick();
        Intent call = nextStartedIntent();
        assertEquals(VideoActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(bob, call.getStringExtra("key-calling-peer"));
    }

    @Test
    public void aLikeRaisesTheCountOnce() throws Exception {
        postAs(server.createUser("Bob", 1), "Like me", "");
        server.approveMoments();
        MainActivity main = launchToday().get();
        MomentFragment feed = openFeed(main);
        // After the backend answers the first tap, the count reads 1 and the heart is activated.
        row(feed, 0).tv_heart.performClick();
        waitUntil("the like", () -> "1".equals(row(feed, 0).tv_heart.getText().toString()));
        assertTrue(row(feed, 0).tv_heart.isActivated());
        pastDebounce();
        // A second tap past the guard must not add a second like.
        row(feed, 0).tv_heart.performClick();
        // The item held before refreshing lets the wait tell a reloaded item from the old one by
        // identity. The checks after it then read the backend's count, not the locally bound one.
        MomentVos liked = feed.dataArr.get(0);
        refresh(main, () -> !feed.dataArr.isEmpty() && feed.dataArr.get(0) != liked);
        assertEquals("1", row(feed, 0).tv_heart.getText().toString());
        assertTrue(row(feed, 0).tv_heart.isActivated());
    }

    @Test
    public void loadingMoreAppendsTheNextPageAndARefreshGoesBackToTheFirst() throws Exception {
        String bob = server.createUser("Bob", 1);
        for (int i = 1; i <= 25; i++) {
            postAs(bob, "Moment " + i, "");
        }
        server.approveMoments();
        MainActivity main = launchToday().get();
        MomentFragment feed = openFeed(main);
        // The first page holds 20 moments, so of 25 posts five are left for page two.
        assertEquals(20, feed.dataArr.size());
        // Scrolling to the last of the 20 rows is what triggers loading the next page.
        feed.mRecylerView.scrollToPosition(19);
        waitUntil("the second page", () -> feed.dataArr.size() > 20);
        // Newest first, so data index 24 of 25 is the oldest, Moment 1.
        assertEquals("Moment 1", row(feed, 24).tv_des.getText().toString());
        // A refresh drops the list back to its first 20 entries. After it, the newest moment heads
        // the list and page reads 2.
        refresh(main, () -> feed.dataArr.size() == 20);
        assertEquals("Moment 25", row(feed, 0).tv_des.getText().toString());
        assertEquals(2, feed.page);
    }

    @Test
    public void postingNeedsVipForAManAndAnAnchorForAWoman() throws Exception {
        MainActivity main = launchToday().get();
        openFeed(main);
        // For a man without VIP, the camera button asks for VIP with a RechargeVIP5 popup instead
        // of opening the editor.
        main.findViewById(R.id.img_camera).performClick();
        Intent vip = nextStartedIntent();
        assertEquals(PopActivityGray.PopTypeEnum.RechargeVIP5, vip.getSerializableExtra("type"));

        MReqeust woman = new MReqeust();
        woman.addParam("user_id", userId());
        woman.addParam("sex", "1");
        NetRequestTest.post(Globe.POST_USER_SAVE_PROFILE, woman);
        // The next tap must wait until the app's own copy of the user shows sex 1, the woman
        // value.
        refreshUser(() -> AppUtil.getUserSex() == 1);
        main.findViewById(R.id.img_camera).performClick();
        Intent tip = nextStartedIntent();
        assertEquals(PopActivityGray.PopTypeEnum.Tip, tip.getSerializableExtra("type"));
        // The tip text travels in the intent's args bundle under hy_pk_tiprelease.
        assertEquals("You need to be an anchor to post news!", tip.getBundleExtra("args").getString("hy_pk_tiprelease"));

        server.approveAnchor(userId());
        // Anchor status 2 is what the app reads once the backend has approved the user as anchor,
        // and only then does posting open PostMomentActivity.
        refreshUser(() -> AppUtil.getAnchorStatus() == 2);
        main.findViewById(R.id.img_camera).performClick();
        assertEquals(PostMomentActivity.class.getName(), nextStartedIntent().getComponent().getClassName());
    }

    /** Double-taps the moment tab, which reloads the feed, and waits for the condition. */
    public static void refresh(MainActivity main, BooleanSupplier done) {
        // Two touch taps 100 ms apart on the same tab form the double tap that reloads the feed.
        // performClick would carry no event times, so real touch events with explicit times are
        // sent.
        tap(main.findViewById(R.id.maintab_moment), 0);
        tap(main.findViewById(R.id.maintab_moment), 100);
        waitUntil("the refreshed feed", done);
    }

    /** Has the app fetch its user again, as it does on the Mine tab, and waits for the condition. */
    public static void refreshUser(BooleanSupplier done) {
        // Passing null gives the fetch no callback, so the wait on the condition is the only sign
        // the fetch has landed.
        UserManager.getInstance().requestMineUserInfo(null);
        waitUntil("the user's new state", done);
    }

    /** Waits out the rows' one-second guard against double taps, which reads the wall clock. */
    public static void pastDebounce() throws InterruptedException {
        // The sleep is 1100 ms, a little over the one-second guard, to leave scheduling slack. It
        // must be a real sleep, because the guard reads the wall clock, which idling the looper
        // does not advance.
        Thread.sleep(1100);
    }

    /** A finger tap, the given milliseconds from now. */
    static void tap(View view, long at) {
        // uptimeMillis is the time base MotionEvent uses. The down and up events are 20 ms apart
        // at x=1, y=1 with no meta state.
        long time = SystemClock.uptimeMillis() + at;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
