/*
 * Two Agora RTM result-callback wrappers used around image messages. RideImageUploadingCallback,
 * on success, loads the image at url through Glide at one fifth of the message's size. It
 * compresses that image to a JPEG thumbnail, attaches the thumbnail and its size to the message,
 * and hands the message to the wrapped callback. ImageDownloadCallback replaces whatever success
 * result it gets with a stored string. Both forward failures to the wrapped callback unchanged.
 */
package com.torvovio.newhiyou.app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.request.RequestOptions;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmImageMessage;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutionException;

public class ImageUtil {

    public static final class RideImageUploadingCallback implements ResultCallback<RtmImageMessage> {

        public final String url;
        public final Context context;
        public final ResultCallback callback;

        @Override
        public void onSuccess(RtmImageMessage message) {
            // Integer division. For example, a 1080x1920 message gives a 216x384 thumbnail; any
            // side under 5 pixels becomes 0.
            final int w = message.getWidth() / 5;
            final int h = message.getHeight() / 5;
            byte[] data;
            try {
                // This Glide option affects Glide's own bitmap encoding; the bytes sent come from
                // the explicit compress call below, which sets quality 10 on its own.
                RequestOptions options = new RequestOptions().set(BitmapEncoder.COMPRESSION_QUALITY, 10);
                RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
                request = request.apply(options);
                request = request.load(url);
                // get() blocks the calling thread until Glide has loaded the bitmap or failed.
                Bitmap bitmap = request.submit(w, h).get();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 10, outputStream);
                data = outputStream.toByteArray();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                data = null;
            }
            message.setThumbnail(data);
            message.setThumbnailWidth(w);
            message.setThumbnailHeight(h);
            callback.onSuccess(message);
        }

        public RideImageUploadingCallback(Context context, String url, ResultCallback callback) {
            this.context = context;
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            callback.onFailure(errorInfo);
        }
    }

    /**
     * Wraps a callback so a successful download reports the stored message string and not the
     * result object.
     */
    public static final class ImageDownloadCallback implements ResultCallback {

        public final String message;

        public final ResultCallback callback;

        public ImageDownloadCallback(ResultCallback callback, String message) {
            this.callback = callback;
            this.message = message;
        }

        /**
         * Reports the message given at construction, whatever result the RTM call produced.
         */
        public void notifySuccess() {
            callback.onSuccess(message);
        }

        @Override
        public void onSuccess(Object o) {
            notifySuccess();
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            callback.onFailure(errorInfo);
        }
    }
}
