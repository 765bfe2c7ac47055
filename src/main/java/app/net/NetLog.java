/*
 * Writes debug log lines and splits long messages so that each piece fits in a single log entry;
 * the public enabled flag turns all output off.
 */
package app.net;

import android.util.Log;

import app.util.AppUtil;

public class NetLog {
    public static boolean enabled = true;
    public static void log(String tag, String message) {
        if (!enabled) {
            return;
        }
        // Example: a 9000-character message is logged in three pieces at offsets 0, 4000 and 8000,
        // the last one holding 1000 characters, each under a tag built from its offset.
        if (message.length() > 4000) {
            for (int offset = 0; offset < message.length(); offset += 4000) {
                if (offset + 4000 < message.length()) {
                    Log.d(AppUtil.buildTag(tag, offset), message.substring(offset, offset + 4000));
                } else {
                    Log.d(AppUtil.buildTag(tag, offset), message.substring(offset, message.length()));
                }
            }
        } else {
            Log.d(tag, message);
        }

    }
}
