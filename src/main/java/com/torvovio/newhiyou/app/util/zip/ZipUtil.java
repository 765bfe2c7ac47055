/*
 * Starts Lottie's asynchronous fetch of the zip and returns at once. The returned task is not
 * kept, so nothing here waits for or hears the result.
 */
package com.torvovio.newhiyou.app.util.zip;

import android.content.Context;

import com.airbnb.lottie.LottieCompositionFactory;

/**
 * Fetches and unpacks a Lottie animation zip ahead of its playing. Lottie keeps the zip in its
 * network cache and the unpacked animation in memory, both under the zip's URL, so a later
 * setAnimationFromUrl with that URL plays it without a download.
 */
public class ZipUtil {

    public static void unzip(Context context, String zipUrl) {
        // Null and empty URLs are skipped, so no fetch is started for them.
        if (zipUrl != null && zipUrl.length() > 0) {
            LottieCompositionFactory.fromUrl(context, zipUrl);
        }
    }
}
