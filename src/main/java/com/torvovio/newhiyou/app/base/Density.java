/*
 * Static holders for the display metrics and densities captured at startup. FontScaleCallbacks,
 * registered as ComponentCallbacks, refreshes only the scaled density after a configuration change
 * with a positive font scale. The density and metrics keep the values first captured.
 */
package com.torvovio.newhiyou.app.base;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * The screen density the application started with. HiyouApplication fills it in once.
 */
public class Density {

    public static DisplayMetrics appDisplayMetrics;
    public static float appDensity;
    public static float appScaledDensity;

    /**
     * Takes the new scaled density after the user changes the font size.
     */
    public static class FontScaleCallbacks implements ComponentCallbacks {

        public Application application;

        public FontScaleCallbacks(Application application) {
            this.application = application;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            if (newConfig != null && newConfig.fontScale > 0) {
                // The value is read from the application's resources, not from newConfig.
                appScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
            }
        }

        @Override
        public void onLowMemory() {

        }
    }
}
