package com.torvovio.newhiyou.app.util;

import android.content.Context;
import android.graphics.Bitmap;

import c.d.a.b_2;
import c.d.a.i_2;
import c.d.a.o.o.b.c_2;
import c.d.a.s.g_2;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmImageMessage;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutionException;

/**
 * Builds a small JPEG thumbnail from the image at url, attaches it to the uploaded message, then
 * passes the message on to callback.
 */
public final class ImageUtil$1 implements ResultCallback<RtmImageMessage> {

    public final String url;
    public final Context context;
    public final ResultCallback callback;

    @Override
    public void onSuccess(RtmImageMessage message) {
        // Thumbnail is one fifth of each side, e.g. 1000x800 becomes 200x160.
        final int w = message.getWidth() / 5;
        final int h = message.getHeight() / 5;
        byte[] data;
        try {
            g_2 options = new g_2().a(c_2.b, 10);
            i_2<Bitmap> request = b_2.d(context).b();
            request.a(options);
            request.a(url);
            // get() waits for the image load, so this must not run on the main thread.
            Bitmap bitmap = (Bitmap) request.a(w, h).get();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Quality 10 of 100 keeps the thumbnail bytes small.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, outputStream);
            data = outputStream.toByteArray();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            data = null;
        }
        // If loading fails, the thumbnail is null but the size is still set and success is still
        // reported.
        message.setThumbnail(data);
        message.setThumbnailWidth(w);
        message.setThumbnailHeight(h);
        callback.onSuccess(message);
    }

    public ImageUtil$1(Context context, String url, ResultCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onFailure(ErrorInfo errorInfo) {
        callback.onFailure(errorInfo);
    }
}
