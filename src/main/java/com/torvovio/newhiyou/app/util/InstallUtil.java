/*
 * Provides a dialog click listener that opens the system screen for allowing app installs from
 * unknown sources. The screen is started for a result with request code 2018. activity is read at
 * click time, so it must be set before the dialog button is pressed.
 */
package com.torvovio.newhiyou.app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Holds the activity that openInstallSettings uses to open settings.
 */
public class InstallUtil {

    public Activity activity;

    public final DialogInterface.OnClickListener openInstallSettings = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            activity.startActivityForResult(intent, 2018);
        }
    };
}
