/*
 * Checks the favourite-tag picker. MyFavouriteTagActivity, opened from the Me tab, loads the tags,
 * toggles each one on tap, and saves and finishes on confirm. The user's homepage then lists
 * exactly the saved tags, in list order.
 */
package com.torvovio.newhiyou.app.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.main.mine.MineFragment;
import com.torvovio.newhiyou.app.main.mine.MineFragmentTest;
import com.torvovio.newhiyou.app.network.request.vos.TagVos;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MyFavouriteTagActivityTest extends AppTest {

    @Test
    public void tagsPickedAreSavedAndComeBackOnMyHomepage() {
        MainActivity main = launch();
        MineFragment mine = MineFragmentTest.openMine(main);
        mine.cell_MyFavourite.performClick();
        MyFavouriteTagActivity tags = nextActivity(MyFavouriteTagActivity.class);
        // The tag list arrives asynchronously, so taps must wait until dataArr is filled.
        waitUntil("the tags", () -> !tags.dataArr.isEmpty());

        // nothing picked: nothing is sent
        tags.findViewById(R.id.tv_ok).performClick();
        // With nothing picked, confirm neither sends anything nor closes the screen.
        assertFalse(tags.isFinishing());

        // a tap picks, a second tap drops
        MineFragmentTest.tapItem(tags.rc_view, 0);
        MineFragmentTest.tapItem(tags.rc_view, 2);
        MineFragmentTest.tapItem(tags.rc_view, 3);
        MineFragmentTest.tapItem(tags.rc_view, 3);
        // A relayout is needed so the holders reflect the taps before their activated state is
        // read.
        MineFragmentTest.relayout(tags.rc_view);
        assertTrue(tags.rc_view.findViewHolderForAdapterPosition(2).itemView.isActivated());
        assertFalse(tags.rc_view.findViewHolderForAdapterPosition(3).itemView.isActivated());
        tags.findViewById(R.id.tv_ok).performClick();
        // The screen finishes only after the save succeeds, so isFinishing marks the save as done.
        waitUntil("the tags saved", tags::isFinishing);

        mine.cell_homepage.performClick();
        MineCenterActivity home = nextActivity(MineCenterActivity.class);
        waitUntil("my homepage", () -> !home.dataArrTag.isEmpty());
        List<String> shown = new ArrayList<>();
        for (TagVos tag : home.dataArrTag) {
            shown.add(tag.getId());
        }
        // The homepage must show the ids of positions 0 and 2, in that order and nothing else.
        assertEquals(List.of(tags.dataArr.get(0).getId(), tags.dataArr.get(2).getId()), shown);
    }
}
