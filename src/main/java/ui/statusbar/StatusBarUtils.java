/*
 * Computes a darkened opaque color from a color and a 0..255 alpha and applies it to an activity's
 * status bar, and holds one view id read from ViewIds.
 */
package ui.statusbar;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarUtils {
    /**
     * The ViewIds field is not a constant expression, so this is read at class initialization and
     * not inlined.
     */
    public static final int fakeStatusBarViewId = ViewIds.statusbarutil_fake_status_bar_view;

    // Darkens each RGB channel of the color by the given alpha (0..255) and returns an opaque color.
    public static int blendColor(int color, int alpha) {
        // Alpha 0 returns the color untouched, keeping its own alpha byte instead of forcing it
        // opaque.
        if (alpha == 0) {
            return color;
        }
        float factor = 1.0f - (alpha / 255.0f);
        // Adding 0.5 before the int cast rounds each channel to nearest; example: alpha 51 gives
        // factor 0.8, so 0x00C86432 becomes 0xFFA05028, while alpha 255 gives opaque black.
        return 0xff000000 | (((int) ((((color >> 16) & 255) * factor) + 0.5d)) << 16) | (((int) ((((color >> 8) & 255) * factor) + 0.5d)) << 8) | ((int) (((color & 255) * factor) + 0.5d));
    }

    public static void setStatusBarColor2(Activity activity, int color, int alpha) {
        // Drawing bar backgrounds and clearing translucent status must happen before
        // setStatusBarColor, or the color does not show.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(blendColor(color, alpha));
    }
}
