package com.torvovio.newhiyou.app.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the screen where the user can allow this app to install packages.
 */
public class InstallUtil$1 implements DialogInterface.OnClickListener {

    public InstallUtil owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        // Request code 2018 is what onActivityResult must match to see the user come back.
        owner.activity.startActivityForResult(intent, 2018);
    }
}
