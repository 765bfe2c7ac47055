/*
 * Checks the Tip popup. It must show the text passed in its arguments and close with result code
 * 4098 when its ok button is tapped. A second Tip must close when its root view is tapped.
 */
package com.torvovio.newhiyou.app.popmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.TextView;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;

import org.junit.Test;

public class PopActivityGrayTest extends AppTest {

    @Test
    public void theHostShowsATipWithItsTextAndClosesIt() {
        MainActivity main = launch();
        Bundle args = new Bundle();
        args.putString("hy_pk_tiprelease", "Nothing to see here");
        PopActivityGray.startWithArgs(main, PopActivityGray.PopTypeEnum.Tip, args);
        PopActivityGray pop = nextActivity(PopActivityGray.class);
        assertTrue(pop.currentFragment instanceof PopCommonTipFragment);
        assertEquals("Nothing to see here", ((TextView) pop.findViewById(R.id.tv_tip)).getText().toString());
        pop.findViewById(R.id.tv_ok).performClick();
        assertTrue(pop.isFinishing());
        // The ok button must leave result code 4098.
        assertEquals(4098, shadowOf(pop).getResultCode());

        PopActivityGray.startWithArgs(main, PopActivityGray.PopTypeEnum.Tip, args);
        PopActivityGray second = nextActivity(PopActivityGray.class);
        // Tapping the root view of the second popup must close it too.
        second.findViewById(R.id.root).performClick();
        assertTrue(second.isFinishing());
    }
}
