package com.torvovio.newhiyou.app.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Builds a WebView whose context depends on the API level. Below API 23, createCompatContext gives
 * a context made from an empty Configuration; from API 23 on, it returns the caller's context
 * unchanged. All four constructors route the context through it.
 */
public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context) {
        super(createCompatContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(createCompatContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(createCompatContext(context), attrs, defStyle);
    }

    /**
     * Calls the four-argument WebView constructor, which exists only from API 21, so the
     * annotation marks its target level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(createCompatContext(context), attrs, defStyle, defStyleRes);
    }

    public static Context createCompatContext(Context context) {
        // createConfigurationContext with a new, empty Configuration returns a context for that
        // configuration; only levels below M take this path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }

        return context;
    }
}
