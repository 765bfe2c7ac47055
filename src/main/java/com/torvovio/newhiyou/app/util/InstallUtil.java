package com.torvovio.newhiyou.app.util;

import android.app.Activity;

/**
 * Holds only the activity that InstallUtil$1 uses to open settings.
 */
public class InstallUtil {

    public Activity activity;
}
