/*
 * Adapts PictureSelector's ImageEngine to Glide through one lazily created shared instance. Every
 * method starts a Glide request bound to the given context and loads the url into the image view.
 * Folder covers and grid thumbnails are decoded at fixed sizes and centre-cropped, and GIFs go
 * through asGif so they animate.
 */
package com.torvovio.newhiyou.app.base;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector's image loader, loading through Glide.
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        // Creation is lazy and unlocked. The engine holds no state, so which instance a caller
        // gets makes no difference.
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * The preview loads into the plain image view; the long-image view is left unused.
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // A 180 by 180 pixel decode, cropped to fill, keeps folder covers small in memory; grid
        // cells use 200 by 200 the same way.
        Glide.with(context).load(url).apply(new RequestOptions().override(180, 180).centerCrop()).into(imageView);
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(new RequestOptions().override(200, 200).centerCrop()).into(imageView);
    }
}
