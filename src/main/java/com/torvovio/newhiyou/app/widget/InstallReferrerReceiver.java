/*
 * Receives a broadcast with a "referrer" string extra and logs it. When the extra is non-empty, it
 * stores a fixed code under a key in the app's private preferences. The referrer text itself is
 * never stored.
 */
package com.torvovio.newhiyou.app.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.torvovio.newhiyou.app.main.HiyouApplication;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String exReferrer = intent.getStringExtra("referrer");
        Log.e("referrer","install referrer:" + exReferrer);
        if (exReferrer != null && exReferrer.length() > 0)
        {
            SharedPreferences sharedPreferences = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Activity.MODE_PRIVATE);
            // apply() writes the value to disk asynchronously, and any value already under the key
            // is replaced.
            sharedPreferences.edit().putString("sp_hiyou_user_refferrelease", "C10002").apply();
            Log.e("referrer","install referrer:" + exReferrer);
        }
    }



}
