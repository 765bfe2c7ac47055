/*
 * Registers a Glide module that swaps Glide's default loader from GlideUrl to InputStream for one
 * backed by the OkHttp client that UnsafeOkHttpClient builds.
 */
package com.torvovio.newhiyou.app.common.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * The app's Glide module: Glide fetches its URLs through UnsafeOkHttpClient.
 */
@GlideModule
public class OkHttpAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace drops the loaders already registered for this model and data pair, so URL image
        // loads go through this OkHttp factory instead of Glide's built-in network loader.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(UnsafeOkHttpClient.getUnsafeOkHttpClient()));
    }
}
