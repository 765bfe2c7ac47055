/*
 * Static helpers that read from the running application: the default locale's language code,
 * dp-to-pixel conversion using the display density, and the installed version name. All but
 * getLanguage2 need HiyouApplication to have an instance.
 */
package com.torvovio.newhiyou.app.util;

import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.torvovio.newhiyou.app.main.HiyouApplication;

import java.util.Locale;

public class Util {
    public static String cachedLanguage;
    public static String cachedString;

    public static String getLanguage2() {
        // Returns only the language part of the default locale, for example "en".
        return Locale.getDefault().getLanguage();
    }
    public static int dpToPx(float dp) {
        final Resources resources = HiyouApplication.getInstance().getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        int  val = (int) (dp * metrics.density + 0.5f);
        return val;
    }
    public static String getAppVersionName() {
        // Stays "" when the package lookup throws or returns null.
        String appVersion = "";
        final String packageName = HiyouApplication.getInstance().getPackageName();
        try {
            final PackageInfo packageInfo = HiyouApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                appVersion = packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }

}
