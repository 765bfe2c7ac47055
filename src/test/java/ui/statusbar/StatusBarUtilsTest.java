package ui.statusbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torvovio.newhiyou.app.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StatusBarUtilsTest extends AppTest {
    @Test
    public void statusBarGetsTheColourDarkenedByAlpha() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StatusBarUtils.setStatusBarColor2(activity, 0xFF80C0FF, 128);
        // each channel scaled by 1 - 128/255 and rounded: 0x80 -> 0x40, 0xC0 -> 0x60, 0xFF -> 0x7F
        assertEquals(0xFF40607F, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void alphaZeroKeepsTheColourAndItsOwnAlpha() {
        assertEquals(0x3380C0FF, StatusBarUtils.blendColor(0x3380C0FF, 0));
        assertEquals(0xFF000000, StatusBarUtils.blendColor(0xFF80C0FF, 255));
    }
}
