/*
 * Checks the friend lists reached from the messages tab. The activity builds three tabs, the first
 * titled Friends. After a relation of 1 from this user to one peer is posted to the backend, that
 * tab lists only her, and tapping her row opens the chat with her id.
 */
package com.torvovio.newhiyou.app.main.message;

import static org.junit.Assert.assertEquals;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;

import org.junit.Test;

/** The friend lists, reached from the messages tab: one tab a list the backend keeps. */
public class FriendActivityTest extends AppTest {

    @Test
    public void theFriendsTabListsWhatTheBackendHolds() {
        MainActivity main = launch();
        Peer friend = new Peer("Ivy");
        // A second peer with no relation is created, so the tab must pick out one of two users.
        new Peer("Jade");
        server.creditCoins(userId(), 100);
        Peer.post("/user/relation", "from_user", userId(), "to_user", friend.id, "relation", "1");

        main.findViewById(R.id.maintab_message).performClick();
        main.mMessageFragment.getView().findViewById(R.id.tv_friend).performClick();
        FriendActivity friends = nextActivity(FriendActivity.class);
        // Titles arrive asynchronously, so all three are waited for before the first tab fragment
        // is read.
        waitUntil("the tabs", () -> friends.titles.size() == 3);
        assertEquals("Friends", friends.titles.get(0));
        FriendFragment tab = friends.tabFragments.get(0);
        waitUntil("the friends", () -> tab.dataArr.size() == 1);
        assertEquals("Ivy", tab.dataArr.get(0).getNickname());

        FriendAdapter.MyHolder row = (FriendAdapter.MyHolder) tab.mFriendAdapter.createViewHolder(tab.rc_view, 0);
        tab.mFriendAdapter.bindViewHolder(row, 0);
        assertEquals("Ivy", row.nameLB.getText().toString());
        row.itemView.performClick();
        // The chat is matched by the mPeerId the new MessageActivity holds.
        assertEquals(friend.id, nextActivity(MessageActivity.class).mPeerId);
    }
}
