/*
 * Shows short messages on the UI thread through one shared static Toast. A new message reuses the
 * existing toast by replacing its text, instead of stacking new toasts.
 */
package com.torvovio.newhiyou.app.util;

import android.widget.Toast;

import com.torvovio.newhiyou.app.main.HiyouApplication;

public class KKToast {
    public  static Toast toast = null;
    public static void show(CharSequence msg, int duration) {
        // Returns silently when the application instance is not available, so calls made before
        // startup show nothing.
        if(HiyouApplication.getInstance() == null || HiyouApplication.the() == null){
            return;
        }
        HiyouApplication.the().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // duration is applied only when the toast is first created; later calls change the
                // text but keep the first duration.
                if(toast==null){
                    toast=Toast.makeText(HiyouApplication.getInstance(), msg, duration);
                }else{
                    toast.setText(msg);
                }
                toast.show();
            }
        });
    }


}
