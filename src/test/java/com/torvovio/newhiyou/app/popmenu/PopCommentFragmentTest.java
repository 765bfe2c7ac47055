/*
 * Drives the moment comment popup against the test backend. openComments taps a feed row's comment
 * count and returns the fragment hosted by the PopActivityGray that opens. comment scrolls that
 * popup's list until a settled holder exists. The tests cover posting a comment and a reply and
 * liking, counts flowing back to the feed, loading a second page, the VIP gate and the refusal of
 * empty text.
 */
package com.torvovio.newhiyou.app.popmenu;

import static com.torvovio.newhiyou.app.main.moment.MomentFragmentTest.launchToday;
import static com.torvovio.newhiyou.app.main.moment.MomentFragmentTest.openFeed;
import static com.torvovio.newhiyou.app.main.moment.MomentFragmentTest.openFeedAsVip;
import static com.torvovio.newhiyou.app.main.moment.MomentFragmentTest.pastDebounce;
import static com.torvovio.newhiyou.app.main.moment.MomentFragmentTest.postAs;
import static com.torvovio.newhiyou.app.main.moment.MomentFragmentTest.refreshUser;
import static com.torvovio.newhiyou.app.main.moment.MomentFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.moment.MomentFragment;
import com.torvovio.newhiyou.app.network.request.Globe;
import com.torvovio.newhiyou.app.network.request.MReqeust;

import app.net.NetRequestTest;
import app.util.AppUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PopCommentFragmentTest extends AppTest {

    /** Opens the comment popup of the feed's moment at the data index. */
    static PopCommentFragment openComments(MomentFragment feed, int index) {
        // The index is a data index into feed.dataArr. Checking the popup type straight away makes
        // a wrong popup fail here rather than at the cast.
        row(feed, index).tv_comment.performClick();
        PopActivityGray pop = nextActivity(PopActivityGray.class);
        assertEquals(PopActivityGray.PopTypeEnum.MomentComment, pop.getPopType());
        // Assumes a MomentComment popup always hosts a PopCommentFragment as its currentFragment.
        return (PopCommentFragment) pop.currentFragment;
    }

    static PopCommentAdapter.MyHolder comment(PopCommentFragment sheet, int position) {
        RecyclerView list = sheet.commentList;
        // RecyclerView only binds holders near the viewport, so the list must scroll before a
        // holder can be found.
        list.scrollToPosition(position);
        // Also waiting for animations to stop avoids grabbing a holder from an add animation,
        // which may be recycled and rebound to another position.
        waitUntil("comment " + position, () -> list.findViewHolderForAdapterPosition(position) != null && !list.isAnimating());
        return (PopCommentAdapter.MyHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aPostedCommentShowsInTheListAndItsMomentsCountInTheFeed() throws Exception {
        String bob = server.createUser("Bob", 1);
        postAs(bob, "Older", "");
        postAs(bob, "Newer", "");
        server.approveMoments();
        ActivityController<MainActivity> app = launchToday();
        MainActivity main = app.get();
        MomentFragment feed = openFeedAsVip(main);
        // Index 1 is the older moment, so the newer one sits at 0. Commenting on row 1 lets the
        // final check tell the two rows apart.
        assertEquals("Older", feed.dataArr.get(1).getIntroduction());

        PopCommentFragment sheet = openComments(feed, 1);
        // The main screen is paused while the popup is in front and resumed after it closes, so
        // the feed row is read as it looks on return.
        app.pause();
        sheet.inputEdit.setText("Nice one");
        sheet.sendView.performClick();
        waitUntil("the comment", () -> sheet.comments.size() == 1);
        assertEquals("Nice one", comment(sheet, 0).descText.getText().toString());
        assertEquals("1", sheet.commentCountText.getText().toString());

        // Tapping an existing comment makes the next send a reply. The reply is then counted as a
        // second entry of sheet.comments and is not nested.
        comment(sheet, 0).itemView.performClick();
        sheet.inputEdit.setText("Thanks");
        // Waits out the click debounce before a second send, which would otherwise be ignored.
        pastDebounce();
        sheet.sendView.performClick();
        waitUntil("the reply", () -> sheet.comments.size() == 2);
        assertEquals("Thanks", comment(sheet, 1).descText.getText().toString());

        pastDebounce();
        comment(sheet, 0).likeText.performClick();
        waitUntil("the comment's like", () -> sheet.comments.get(0).getLikes() == 1);
        assertEquals("1", comment(sheet, 0).likeText.getText().toString());

        sheet.getActivity().findViewById(R.id.img_close).performClick();
        app.resume();
        // One comment plus one reply gives "2" on the commented row. The other moment still shows
        // "0".
        assertEquals("2", row(feed, 1).tv_comment.getText().toString());
        assertEquals("0", row(feed, 0).tv_comment.getText().toString());
    }

    @Test
    public void scrollingToTheLastCommentLoadsTheNextPage() throws Exception {
        String bob = server.createUser("Bob", 1);
        postAs(bob, "Busy", "");
        server.approveMoments();
        MomentFragment feed = openFeed(launchToday().get());
        // Posts 21 comments straight through the API as Bob, one more than a first page of 20, so
        // the second page holds exactly one.
        for (int i = 0; i < 21; i++) {
            MReqeust params = new MReqeust();
            params.addParam("user_id", bob);
            params.addParam("moment_id", feed.dataArr.get(0).getMoment_id());
            params.addParam("content", "Comment " + i);
            NetRequestTest.post(Globe.POST_MOMENT_COMMENT, params);
        }
        PopCommentFragment sheet = openComments(feed, 0);
        waitUntil("the first page", () -> sheet.comments.size() == 20);
        // Bringing position 19, the last row of the first page, into view is what triggers the
        // next load. The returned holder is not needed.
        comment(sheet, 19);
        waitUntil("the next page", () -> sheet.comments.size() == 21);
    }

    @Test
    public void onlyAVipMayCommentAndAnEmptyCommentIsRefused() throws Exception {
        postAs(server.createUser("Bob", 1), "Quiet", "");
        server.approveMoments();
        PopCommentFragment sheet = openComments(openFeed(launchToday().get()), 0);
        sheet.inputEdit.setText("Hello");
        // As a non-VIP, send does not post. It starts the RechargeVIP5 upsell, which is read from
        // the started intent.
        sheet.sendView.performClick();
        Intent vip = nextStartedIntent();
        assertEquals(PopActivityGray.PopTypeEnum.RechargeVIP5, vip.getSerializableExtra("type"));

        server.grantVip(userId());
        // Waits until the app's cached VIP status reflects the grant on the backend before trying
        // again.
        refreshUser(() -> AppUtil.getVipStatus() == 1);
        sheet.inputEdit.setText("");
        pastDebounce();
        sheet.sendView.performClick();
        // Runs the main looper so that the toast posted by the refused send is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You should type in something to post", ShadowToast.getTextOfLatestToast());
        // An empty comment is refused before any request, so no progress dialog is left showing.
        assertFalse(sheet.progressDialog.isShowing());
    }
}
