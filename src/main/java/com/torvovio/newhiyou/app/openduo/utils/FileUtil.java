/*
 * Gives the SDK log one fixed file name inside whichever app files directory is available, so
 * repeated runs write to the same file.
 */
package com.torvovio.newhiyou.app.openduo.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * The Agora SDK log file, in the app's external files directory, or its internal one when there
     * is no external storage.
     */
    public static String getLogFilePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, "agorasdk.log").getAbsolutePath();
    }
}
