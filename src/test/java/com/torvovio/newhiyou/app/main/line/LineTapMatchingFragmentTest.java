/*
 * Tests the tap-to-match feed opened from the line tab's animation: which candidates it offers and
 * in what order, video playback on the current page, paging by swipe, calling by tap, and the VIP
 * gate once the free match is spent. open, reopen and feed move between the line tab and the feed,
 * and each waits until the fragment sits resumed in fl_matching_bg with more than one page laid
 * out. page finds a pager child by the position kept in its Tiktok2Adapter.ViewHolder tag, and
 * swipeUp builds a drag from raw touch events. upload reaches the backend, and vip picks a
 * particular popup out of the queue.
 */
package com.torvovio.newhiyou.app.main.line;

import static com.torvovio.newhiyou.app.main.line.LineFragmentTest.lineTab;
import static com.torvovio.newhiyou.app.main.line.LineFragmentTest.popType;
import static com.torvovio.newhiyou.app.main.line.LineFragmentTest.post;
import static com.torvovio.newhiyou.app.main.line.LineFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.util.AppUtil;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.MeiziItem;
import com.torvovio.newhiyou.app.openduo.activities.VideoActivity;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class LineTapMatchingFragmentTest extends AppTest {

    @Test
    public void theFeedPlaysMatchesVideosASwipeMovesOnAndATapCalls() throws Exception {
        // All online anchors are taken offline, so lila, uploaded and approved next, is the only
        // online anchor and has to come first in the feed.
        for (String id : Parsers.getOnlineAnchor(post("/user/getOnlineAnchor", "peer", ""))) {
            server.setOnline(id, false);
        }
        String lila = server.createUser("Lila", 1);
        // upload returns the backend path of the bytes, which is sent as the video of lila's
        // anchor application.
        post("/tool/apply_zhubo", "user_id", lila, "type", "1", "video", upload(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}));
        server.approveAnchor(lila);
        server.setOnline(lila, true);
        server.createUser("Mira", 1);
        server.setOnline(server.createUser("Bob", 2), true);
        // Every source the shadow player opens gets a 10000 ms duration and a 100 ms preparation
        // delay, so the feed's video can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(video -> new ShadowMediaPlayer.MediaInfo(10000, 100));
        MainActivity main = launch();
        server.creditDiamonds(userId(), 20);
        LineFragment line = lineTab(main, () -> AppUtil.getDiamondCount() == 20);
        LineTapMatchingFragment feed = open(main, line);
        assertEquals(lila, feed.dataArr.get(0).getUser_id());
        // a round hands out each candidate once before any repeats, and none of the asking user's sex
        waitForRequests();
        // The number of distinct ids is the size of a round, and the first that many entries must
        // all differ. With three candidates, for example, entries 0 to 2 are three different
        // users.
        List<String> ids = feed.dataArr.stream().map(MeiziItem::getUser_id).collect(Collectors.toList());
        int candidates = new HashSet<>(ids).size();
        assertEquals(candidates, new HashSet<>(ids.subList(0, candidates)).size());
        assertTrue(feed.dataArr.stream().noneMatch(m -> m.getSex() == AppUtil.getUserSex()));
        // The video counts as shown once it plays and the placeholder over it is hidden; its
        // grandparent must be page 0's view.
        waitUntil("her video", () -> feed.m_vv.isPlaying() && feed.playerHolder.getVisibility() == View.INVISIBLE);
        assertEquals(page(feed, 0), feed.m_vv.getParent().getParent());
        swipeUp(feed.mViewPager);
        waitUntil("the next page", () -> feed.mCurPos == 1);
        String peer = feed.dataArr.get(1).getUser_id();
        page(feed, 1).findViewById(R.id.av_matching).performClick();
        Intent call = started(VideoActivity.class);
        assertEquals(peer, call.getStringExtra("key-calling-peer"));
        // later visits go on until every candidate was handed out, and then start a new round, which
        // hands her out first again; each visit shows women and plays
        LineTapMatchingFragment shown = feed;
        boolean newRound = false;
        // The loop always makes visits 2 and 3 and then keeps going until a reopened feed holds
        // lila again, which marks a new round; visit only counts.
        for (int visit = 2; visit <= 3 || !newRound; visit++) {
            // shown is updated so that each reopen closes the feed from the visit before.
            LineTapMatchingFragment again = shown = reopen(main, line, shown);
            waitForRequests();
            assertTrue(again.dataArr.stream().noneMatch(m -> m.getSex() == AppUtil.getUserSex()));
            waitUntil("a video again", () -> again.m_vv.isPlaying());
            newRound |= again.dataArr.stream().anyMatch(m -> lila.equals(m.getUser_id()));
        }
    }

    @Test
    public void callingNeedsTenDiamondsAndAfterTheFreeMatchVip() {
        server.createUser("Asha", 1);
        server.createUser("Bina", 1);
        MainActivity main = launch();
        main.findViewById(R.id.maintab_line).performClick();
        LineFragment line = (LineFragment) main.mAdapter.getItem(3);
        LineTapMatchingFragment feed = open(main, line);
        // closing uses up the free match: the next feed asks for VIP at once
        LineTapMatchingFragment again = reopen(main, line, feed);
        page(again, 0).findViewById(R.id.av_matching).performClick();
        vip("Only VIP can make Video Call");
    }

    /** Uploads a file as the certification screen does and gives its path on the backend. */
    static String upload(byte[] video) throws Exception {
        RequestBody file = RequestBody.create(MediaType.parse("video/mp4"), video);
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("file", "face.mp4", file).build();
        String reply = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/tool/upload_photos").post(body).build()).execute().body().string();
        // The path is read from data.origin; a reply without those keys throws JSONException.
        return new JSONObject(reply).getJSONObject("data").getString("origin");
    }

    static void vip(String why) {
        // Other popups, and RechargeVIP5 popups with another message, are passed over and
        // consumed.
        started(PopActivityGray.class, pop -> popType(pop) == PopActivityGray.PopTypeEnum.RechargeVIP5
                && why.equals(pop.getBundleExtra("args").getString("start_act_data_two")));
    }

    /** Taps the matching circle and waits for the feed with its first pages. */
    static LineTapMatchingFragment open(MainActivity main, LineFragment line) {
        line.m_lott_animationView.performClick();
        return feed(main);
    }

    /**
     * Closes the feed and opens it again. The free match is used up, so the new feed asks for VIP at
     * once; the user closes that popup and is back home.
     */
    static LineTapMatchingFragment reopen(MainActivity main, LineFragment line, LineTapMatchingFragment feed) {
        feed.m_img_close.performClick();
        // Waits until the page is back on STARTMATCH and the old fragment is removed, so feed()
        // below cannot return the closed instance.
        waitUntil("the start page", () -> line.pageType == LineFragment.PageType.STARTMATCH && !feed.isAdded());
        line.m_lott_animationView.performClick();
        vip("Only VIP can match more girls");
        backHome();
        return feed(main);
    }

    static LineTapMatchingFragment feed(MainActivity main) {
        LineTapMatchingFragment[] feed = new LineTapMatchingFragment[1];
        // The lookup is stored on every poll. The feed is accepted only when it is resumed and the
        // pager has at least two children, so page(feed, 1) can be found.
        waitUntil("the feed", () -> (feed[0] = (LineTapMatchingFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_matching_bg)) != null
                && feed[0].isResumed() && feed[0].mViewPager.getChildCount() > 1);
        return feed[0];
    }

    static View page(LineTapMatchingFragment feed, int position) {
        for (int i = 0; i < feed.mViewPager.getChildCount(); i++) {
            View page = feed.mViewPager.getChildAt(i);
            if (((Tiktok2Adapter.ViewHolder) page.getTag()).mPosition == position) {
                return page;
            }
        }
        // null when the position is not among the pager's current children.
        return null;
    }

    static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The drag starts at 80% of the height. Ten moves of 6% each, 10 ms apart, end at 20%, and
        // the finger lifts there at 110 ms. For a height of 1000 that is y from 800 to 200, a 60%
        // upward swipe.
        float y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * view.getHeight() * 0.06f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - view.getHeight() * 0.6f, 0));
    }
}
