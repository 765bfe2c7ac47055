/*
 * Keeps a static list of live activities. It lets the app close every screen at once and ask
 * whether any screen, or MainActivity in particular, is still alive. Entries come and go only
 * through BaseActivity's onCreate and onDestroy, plus the clear in finishAll.
 */
package com.torvovio.newhiyou.app.base;

import android.app.Activity;

import com.torvovio.newhiyou.app.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities, in creation order. BaseActivity adds itself in onCreate and removes itself
 * in onDestroy.
 */
public class ActivityController {

    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Looping over a copy keeps the iteration valid even if a removal reaches the list while
        // it runs. The clear afterwards empties the list without waiting for each onDestroy.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public static boolean hasMainActivity() {
        for (Activity activity : activities) {
            if (activity instanceof MainActivity) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while at least one activity is alive and not finishing.
     */
    public static boolean isActive() {
        // A finishing activity stays listed until its onDestroy runs, which is why it is skipped
        // here.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
