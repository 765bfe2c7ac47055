/*
 * Checks the card game's popup against its history screen. The test starts the main screen, sets
 * the backend's game clock, opens the game popup and reads the first result on its strip. It then
 * taps the history icon and builds the history activity from the intent that the tap recorded. The
 * popup's loaded historyList is the reference for both the strip's letter and the history screen's
 * rows.
 */
package com.torvovio.newhiyou.app.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.popmenu.PopTeenpattiFragment;
import com.torvovio.newhiyou.app.popmenu.PopTeenpattiFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GameHistoryActivityTest extends AppTest {

    @Test
    public void theGameShowsPastWinnersAndItsHistoryListsTheRounds() {
        MainActivity main = launch();
        server.setGameClock(2, 4, 0);
        PopActivityGray.start(main, PopActivityGray.PopTypeEnum.Teenpatti);
        PopTeenpattiFragment game = (PopTeenpattiFragment) PopTeenpattiFragmentTest.popup(PopActivityGray.PopTypeEnum.Teenpatti).currentFragment;
        waitUntil("a past round on the game's strip", () -> !game.historyList.isEmpty() && game.resultRecycler.findViewHolderForAdapterPosition(0) != null);
        TextView last = game.resultRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_result);
        // The winner is one-based. A winner of 1 shows as "A", 2 as "B" and 3 as "C", and a value
        // outside 1..3 makes charAt throw.
        assertEquals(String.valueOf("ABC".charAt(game.historyList.get(0).getWinner() - 1)), last.getText().toString());

        game.historyImage.performClick();
        Intent intent = PopTeenpattiFragmentTest.nextScreen();
        assertEquals(GameHistoryActivity.class.getName(), intent.getComponent().getClassName());
        // Starting an activity only records its intent under Robolectric, so the history screen is
        // built by hand from the captured intent.
        GameHistoryActivity history = Robolectric.buildActivity(GameHistoryActivity.class, intent).setup().get();
        waitUntil("the rounds", () -> history.rc_view.getChildCount() > 0);
        // The check is >= rather than ==, so a history screen holding more rounds than the popup's
        // strip still passes.
        assertTrue(history.dataArr.size() >= game.historyList.size());
        assertEquals(View.INVISIBLE, history.mNodata.getVisibility());
        int[] columns = {R.id.tv_item_1, R.id.tv_item_2, R.id.tv_item_3};
        for (int row = 0; row < history.rc_view.getChildCount(); row++) {
            View item = history.rc_view.findViewHolderForAdapterPosition(row).itemView;
            // Only the newest row, at position 0, shows the new tag.
            assertEquals(row == 0 ? View.VISIBLE : View.INVISIBLE, item.findViewById(R.id.img_new_tag).getVisibility());
            for (int column = 0; column < 3; column++) {
                // Each row has one Win column, at index winner - 1, and Fail in the other two. For
                // example, winner 2 reads Fail, Win, Fail across tv_item_1..3.
                assertEquals(column == history.dataArr.get(row).getWinner() - 1 ? "Win" : "Fail",
                        ((TextView) item.findViewById(columns[column])).getText().toString());
            }
        }
    }
}
