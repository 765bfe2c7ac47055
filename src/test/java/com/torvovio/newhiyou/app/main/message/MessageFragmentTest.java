/*
 * Drives the messages tab end to end. A Peer sends texts over RTM, and the tests check three
 * things: the main screen's unread badge, the conversation rows in MessageFragment, and the
 * MessageActivity chat opened from a row. Rows are read by building and binding a fresh holder
 * from the fragment's adapter, so assertions see the bound data whatever the RecyclerView has laid
 * out. Every check after a send polls with waitUntil, because delivery is asynchronous.
 */
package com.torvovio.newhiyou.app.main.message;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;

import org.junit.Test;

/** The messages tab: conversations kept by MessageUtil, as texts arrive from peers. */
public class MessageFragmentTest extends AppTest {

    /**
     * Creates a holder of view type 0 against the fragment's RecyclerView and binds the given
     * position to it. Each call yields a new holder, so calling row(list, 0) twice binds twice and
     * always reflects the adapter's current data.
     */
    static MessageFragment.ConversationAdapter.MyHolder row(MessageFragment list, int position) {
        MessageFragment.ConversationAdapter.MyHolder holder = list.mAdapter.createViewHolder(list.mRecyclerView, 0);
        list.mAdapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void aTextFromThePeerRaisesTheUnreadBadgeAndShowsInTheChat() {
        MainActivity main = launch();
        Peer peer = new Peer("Fay");
        TextView badge = main.findViewById(R.id.tv_message_count);

        peer.say("are you there?");

        // The badge is polled rather than read at once; a single text from one peer must give a
        // count of "1".
        waitUntil("the badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        main.findViewById(R.id.maintab_message).performClick();
        MessageFragment list = main.mMessageFragment;
        assertEquals("are you there?", row(list, 0).messageText.getText().toString());
        assertEquals("1", row(list, 0).countText.getText().toString());
        // Opening the chat is what clears the badge; that is checked only after the chat has shown
        // the text.
        row(list, 0).itemView.performClick();
        MessageActivity chat = nextActivity(MessageActivity.class);
        assertEquals(peer.id, chat.mPeerId);
        assertEquals("are you there?", MessageActivityTest.row(chat, 0).textViewOtherMsg.getText().toString());
        waitUntil("the badge clears", () -> badge.getVisibility() != View.VISIBLE);

        // With the chat open, a new text goes straight into it: its list grows from 1 to 2, and
        // index 1 holds the new text.
        peer.say("hello?");
        waitUntil("the text shows in the open chat", () -> chat.mMessageBeanList.size() == 2);
        assertEquals("hello?", MessageActivityTest.row(chat, 1).textViewOtherMsg.getText().toString());
    }

    @Test
    public void theListShowsBothPeersNewestFirst() {
        MainActivity main = launch();
        Peer first = new Peer("Gina");
        Peer second = new Peer("Hana");
        main.findViewById(R.id.maintab_message).performClick();
        MessageFragment list = main.mMessageFragment;

        first.say("one");
        // Waiting here before the second send makes the second conversation the newer one, so it
        // must sort to position 0.
        waitUntil("the first conversation", () -> list.mAdapter.getItemCount() == 1);
        second.say("two");
        waitUntil("the second conversation", () -> list.mAdapter.getItemCount() == 2);

        waitUntil("the names", () -> "Hana".equals(row(list, 0).nameText.getText().toString())
                && "Gina".equals(row(list, 1).nameText.getText().toString()));
        assertEquals("two", row(list, 0).messageText.getText().toString());
        assertEquals("one", row(list, 1).messageText.getText().toString());
        // Once any conversation exists, the no-data view is hidden.
        assertEquals(View.GONE, list.mNoDataView.getVisibility());
        // Position 1 after sorting is the first peer, so its chat must open with that peer's id.
        row(list, 1).itemView.performClick();
        assertEquals(first.id, nextActivity(MessageActivity.class).mPeerId);
    }
}
