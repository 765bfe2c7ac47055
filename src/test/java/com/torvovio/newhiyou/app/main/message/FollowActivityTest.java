/*
 * Checks the follow list reached from the mine tab. One of two peers is followed through a direct
 * backend request, the list must show only that peer, and tapping the row opens the profile with
 * the followed id as its extra.
 */
package com.torvovio.newhiyou.app.main.message;

import static org.junit.Assert.assertEquals;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;

import org.junit.Test;

/** The users I follow, reached from the mine tab. */
public class FollowActivityTest extends AppTest {

    @Test
    public void theFollowListShowsWhomTheBackendHasMeFollow() {
        MainActivity main = launch();
        Peer followed = new Peer("Lena");
        // A second peer is created but not followed, so a list of every user would show two rows.
        new Peer("Mila");
        Peer.post("/user/follow", "from_user", userId(), "to_user", followed.id);

        main.findViewById(R.id.maintab_mine).performClick();
        main.mMineFragment.cell_Follow.performClick();
        FollowActivity follows = nextActivity(FollowActivity.class);
        waitUntil("the followed user", () -> follows.dataArr.size() == 1);
        // The row is bound by hand from the list's adapter at position 0, and its name and click
        // are checked.
        FollowAdapter.MyHolder row = (FollowAdapter.MyHolder) follows.mFollowAdapter.createViewHolder(follows.rc_view, 0);
        follows.mFollowAdapter.bindViewHolder(row, 0);
        assertEquals("Lena", row.tv_name.getText().toString());

        row.itemView.performClick();
        assertEquals(followed.id, nextActivity(MineCenterActivity.class).getIntent().getExtras().getString("hy_pk_user_idrelease"));
    }
}
