/*
 * Collects one-line helpers for inflating views, building bundles and strings, and reading shared
 * preferences through the application instance. It also reads fields of the user held by
 * UserManager. The user accessors fetch getUser() again on every call rather than caching it, so
 * they always reflect whichever user is current.
 */
package app.util;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.net.RequestSpec;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.user.UserManager;

/**
 * Small shared helpers, and the current user's state read on UserManager's user.
 */
public class AppUtil {

    /**
     * The inflater comes from the parent's context, so parent only supplies theme and resources.
     * Root and attach pass straight through, and with attach true the returned view is root, not
     * the inflated layout.
     */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static Bundle bundleOf(String key1, String value1, String key2, String value2) {
        // Builds on the one-pair form, so a key2 equal to key1 overwrites value1.
        Bundle bundle = bundleOf(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }

    public static StringBuilder newBuilder(String first) {
        return new StringBuilder(first);
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * The log tag of one chunk of a long message: the tag followed by the chunk's offset.
     */
    public static String buildTag(String tag, int offset) {
        // Plain concatenation with no separator: tag "Chat" and offset 4000 give "Chat4000".
        return tag + offset;
    }

    public static String joinPath(String dir, String name) {
        // No separator is inserted, so dir must already end in '/'. "a/" and "b.txt" give
        // "a/b.txt", but "a" gives "ab.txt".
        return dir + name;
    }

    public static SharedPreferences.Editor editPrefs(String file, int mode) {
        // Each call looks up the preferences file again. The returned editor saves nothing until
        // the caller applies or commits it.
        return HiyouApplication.getInstance().getSharedPreferences(file, mode).edit();
    }

    public static String getPrefString(String file, int mode, String key, String def) {
        return HiyouApplication.getInstance().getSharedPreferences(file, mode).getString(key, def);
    }

    /**
     * Adds the current user's id under the given key, such as "user_id" or "from_user".
     */
    public static void addUserParam(RequestSpec req, String key) {
        // The id is read when the request is built, so the parameter holds whichever user is
        // current at that moment.
        req.addParam(key, UserManager.getInstance().getUser().getUser_id());
    }

    public static RequestBuilder<Drawable> loadAvatar(PersonCenterItem item, RequestManager glide) {
        // Returns the builder unfinished; the caller adds options and the target view.
        return glide.load(item.getUser_info().getAvatar());
    }

    /**
     * 1 is female and 2 is male.
     */
    public static int getUserSex() {
        return UserManager.getInstance().getUser().getSex();
    }

    /**
     * 1 is VIP.
     */
    public static int getVipStatus() {
        return UserManager.getInstance().getUser().getIs_vip();
    }

    /**
     * The user's is_zhubo; 2 is a verified anchor.
     */
    public static int getAnchorStatus() {
        return UserManager.getInstance().getUser().getIs_zhubo();
    }

    public static int getDiamondCount() {
        return UserManager.getInstance().getUser().getDiamond();
    }
}
