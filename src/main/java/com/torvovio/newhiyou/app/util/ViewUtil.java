/*
 * Wraps the system input-method service. Both calls do nothing when the service is unavailable.
 */
package com.torvovio.newhiyou.app.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public class ViewUtil {

    /**
     * flags are InputMethodManager's show flags (1 is SHOW_IMPLICIT).
     */
    public static void showKeyboard(EditText editText, int flags) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, flags);
        }
    }

    /**
     * Hides the keyboard of the window the view is in.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
