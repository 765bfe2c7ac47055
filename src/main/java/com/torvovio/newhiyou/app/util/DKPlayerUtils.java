/*
 * Detaches a view so it can be added elsewhere, since a view with a parent cannot be added to a
 * second one.
 */
package com.torvovio.newhiyou.app.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Helpers for the one shared video view that moves between containers.
 */
public class DKPlayerUtils {

    /**
     * Takes the view out of its current parent, so it can be added to another.
     */
    public static void removeViewFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // Only a ViewGroup can remove a child. A view with no parent, or whose parent is not a
        // ViewGroup, is left as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
