/*
 * Writes authentication messages to the Android log at info or error level.
 */
package app.ipc.auth.log;

import android.content.Context;
import android.util.Log;

/**
 * Logs the authentication steps, tagged with the package of the calling context.
 */
public class Logger {

    private static String tag(Context context) {
        // A null context falls back to a fixed tag instead of failing.
        return context == null ? "Authentication" : context.getPackageName();
    }

    public static void info(Context context, String msg) {
        Log.i(tag(context), msg);
    }

    public static void error(Context context, String msg) {
        Log.e(tag(context), msg);
    }
}
