package com.torvovio.newhiyou.app.main.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.network.request.Globe;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.openduo.activities.VideoActivity;
import com.torvovio.newhiyou.app.util.DateUtil;

import app.net.NetRequestTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

public class MomentFragmentTest extends AppTest {

    /** Posts a moment as the user straight to the backend. */
    public static void postAs(String userId, String content, String images) throws Exception {
        MReqeust params = new MReqeust();
        params.addParam("user_id", userId);
        params.addParam("images", images);
        params.addParam("content", content);
        NetRequestTest.post(Globe.POST_MOMENT_POST, params);
    }

    /**
     * Launches the app as on a day the invite bonus was already shown, and keeps the main screen's
     * controller to pause it under a popup and resume it after, as the system does.
     */
    public static ActivityController<MainActivity> launchToday() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_hiyou_userrelease", 0).edit()
                .putLong("sp_hiyou_user_check_in_daterelease", DateUtil.currentTimeMillis()).apply();
        Robolectric.buildActivity(StartupActivity.class).setup();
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

    /** The bound row of the moment at the data index. */
    public static MomentAdapter.MyHolder row(MomentFragment feed, int index) {
        int position = index + (feed.mMomentAdapter.getHeaderView() != null ? 1 : 0);
        feed.mRecylerView.scrollToPosition(position);
        waitUntil("row " + index, () -> feed.mRecylerView.findViewHolderForAdapterPosition(position) != null
                && !feed.mRecylerView.isAnimating());
        return (MomentAdapter.MyHolder) feed.mRecylerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void theFeedListsTheMomentsTheBackendHoldsAndCountsOwnOnesUnderReview() throws Exception {
        String bob = server.createUser("Bob", 1);
        postAs(bob, "First", "");
        postAs(bob, "Second", "/uploads/a.jpg,/uploads/b.jpg");
        server.approveMoments();
        MainActivity main = launchToday().get();
        postAs(userId(), "Mine", "");
        MomentFragment feed = openFeed(main);
        waitUntil("the header", () -> feed.mMomentAdapter.getHeaderView() != null);
        assertEquals("You have 1 message under review",
                ((TextView) feed.mMomentAdapter.getHeaderView().findViewById(R.id.tv_tip)).getText().toString());
        MomentAdapter.MyHolder second = row(feed, 0);
        assertEquals("Second", second.tv_des.getText().toString());
        assertEquals("Bob", second.nameLB.getText().toString());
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
        row.img_2_02.performClick();
        Intent preview = nextStartedIntent();
        assertEquals(PictureExternalPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra(PictureConfig.EXTRA_POSITION, -1));
        pastDebounce();
        row.tv_sayhi.performClick();
        Intent profile = nextStartedIntent();
        assertEquals(MineCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob, profile.getStringExtra("hy_pk_user_idrelease"));
        pastDebounce();
        row.img_phone.performClick();
        Intent call = nextStartedIntent();
        assertEquals(VideoActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(bob, call.getStringExtra("key-calling-peer"));
    }

    @Test
    public void aLikeRaisesTheCountOnce() throws Exception {
        postAs(server.createUser("Bob", 1), "Like me", "");
        server.approveMoments();
        MomentFragment feed = openFeed(launchToday().get());
        row(feed, 0).tv_heart.performClick();
        waitUntil("the like", () -> "1".equals(row(feed, 0).tv_heart.getText().toString()));
        assertTrue(row(feed, 0).tv_heart.isActivated());
        pastDebounce();
        row(feed, 0).tv_heart.performClick();
        SystemClock.sleep(500);
        waitUntil("the row", () -> true);
        assertEquals("1", row(feed, 0).tv_heart.getText().toString());
        assertEquals(1, feed.dataArr.get(0).getLikes());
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
        assertEquals(20, feed.dataArr.size());
        feed.mRecylerView.scrollToPosition(19);
        waitUntil("the second page", () -> feed.dataArr.size() > 20);
        assertEquals("Moment 1", row(feed, 24).tv_des.getText().toString());
        refresh(main, () -> feed.dataArr.size() == 20);
        assertEquals("Moment 25", row(feed, 0).tv_des.getText().toString());
        assertEquals(2, feed.page);
    }

    /** Waits out the rows' one-second guard against double taps, which reads the wall clock. */
    public static void pastDebounce() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** Double-taps the moment tab, which reloads the feed, and waits for the condition. */
    public static void refresh(MainActivity main, BooleanSupplier done) {
        tap(main.findViewById(R.id.maintab_moment), 0);
        tap(main.findViewById(R.id.maintab_moment), 100);
        waitUntil("the refreshed feed", done);
    }

    /** A finger tap, the given milliseconds from now. */
    static void tap(View view, long at) {
        long time = SystemClock.uptimeMillis() + at;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
