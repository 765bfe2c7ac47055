/*
 * Tests the free-gemstone task screen. openTasks reaches it from the Mine tab and waits for the
 * rewarded ad to load, and tip reads and closes the Tip popup that each tap produces. One ad's
 * reward is checked against the screen's current count, a second tap within a minute is refused,
 * and reopening the screen shows the total kept.
 */
package com.torvovio.newhiyou.app.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;

import org.junit.Test;

public class MineFreeActivityTest extends AppTest {

    static MineFreeActivity openTasks(MainActivity main) {
        MineFragment mine = MineFragmentTest.openMine(main);
        waitUntil("the task cell", () -> mine.cell_task.getVisibility() == View.VISIBLE);
        mine.cell_task.performClick();
        MineFreeActivity tasks = nextActivity(MineFreeActivity.class);
        // tv_enter is tapped only after the ad reports it is loaded.
        waitUntil("the ad", () -> tasks.rewardedAd.isLoaded());
        return tasks;
    }

    static String tip() {
        PopActivityGray pop = nextActivity(PopActivityGray.class);
        assertEquals(PopActivityGray.PopTypeEnum.Tip, pop.getPopType());
        String text = ((TextView) pop.findViewById(R.id.tv_tip)).getText().toString();
        pop.finish();
        return text;
    }

    @Test
    public void aRewardedAdAddsGemstonesThatStayAndTheNextWaitsAMinute() {
        MainActivity main = launch();
        MineFreeActivity tasks = openTasks(main);
        // The total starts at zero out of 100.
        assertEquals("0/100", tasks.tv_total.getText().toString());

        tasks.findViewById(R.id.tv_enter).performClick();
        String reward = tip();
        assertTrue(reward, reward.startsWith("Congratulations!!!You've got " + tasks.current + " gemstone"));
        // A single reward is between 1 and 50 inclusive, and the progress bar matches the count.
        assertTrue(tasks.current >= 1 && tasks.current <= 50);
        assertEquals(tasks.current + "/100", tasks.tv_total.getText().toString());
        assertEquals(tasks.current, tasks.progressBar.getProgress());

        tasks.findViewById(R.id.tv_enter).performClick();
        assertEquals("You can only watch one video in a minute, try again later", tip());
        int earned = tasks.current;
        tasks.finish();

        // A fresh screen shows the same total, so the earned count outlives the finished activity.
        assertEquals(earned + "/100", openTasks(main).tv_total.getText().toString());
    }
}
