/*
 * getUid reads the signed-in user's id from UserManager on every call instead of caching it, so it
 * follows a change of user.
 */
package com.torvovio.newhiyou.app.openduo.agora;

import android.content.Context;

import com.torvovio.newhiyou.app.user.UserManager;

/**
 * Call settings. The RTC uid is the current user's id.
 */
public class Config {

    public Context mContext;

    public Config(Context context) {
        this.mContext = context;
    }

    public String getUid() {
        return UserManager.getInstance().getUser().getUser_id();
    }
}
