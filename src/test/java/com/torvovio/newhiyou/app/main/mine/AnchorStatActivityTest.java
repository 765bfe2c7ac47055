/*
 * Checks that an approved anchor's console on the line tab opens AnchorStatActivity with a row for
 * today showing the gifts received. The first launch is closed at once. The backend then approves
 * the user and sends the gifts, and a second launch picks up the anchor state.
 */
package com.torvovio.newhiyou.app.main.mine;

import static com.torvovio.newhiyou.app.main.line.LineFragment2Test.gift;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;

import org.junit.Test;

import java.io.IOException;
import java.time.LocalDate;

public class AnchorStatActivityTest extends AppTest {

    @Test
    public void theConsoleLeadsToTheDailyStatsWithTodaysGifts() throws IOException {
        launch().finish();
        server.approveAnchor(userId());
        gift(userId(), 2);
        MainActivity main = launch();
        main.findViewById(R.id.maintab_line).performClick();
        main.findViewById(R.id.ll_stat).performClick();
        AnchorStatActivity stats = nextActivity(AnchorStatActivity.class);
        // Rows load asynchronously; the first child is taken to be today's row.
        waitUntil("today's row", () -> stats.rc_view.getChildCount() > 0);
        View today = stats.rc_view.getChildAt(0);
        // The date is shown in LocalDate's ISO form, yyyy-MM-dd.
        assertEquals(LocalDate.now().toString(), ((TextView) today.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("30", ((TextView) today.findViewById(R.id.tv_gift)).getText().toString());
        assertEquals("$0.18", ((TextView) today.findViewById(R.id.tv_diamond)).getText().toString());
        assertEquals("$0.18", ((TextView) today.findViewById(R.id.tv_earned)).getText().toString());
    }
}
