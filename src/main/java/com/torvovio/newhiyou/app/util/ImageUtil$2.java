package com.torvovio.newhiyou.app.util;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

/**
 * Wraps a callback so a successful send reports the stored message string and not the result
 * object.
 */
public final class ImageUtil$2 implements ResultCallback {

    public final String message;

    public final ResultCallback callback;

    public ImageUtil$2(ResultCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    public void notifySuccess() {
        callback.onSuccess(message);
    }


    @Override
    public void onSuccess(Object o) {
        // The object received is ignored; callback always gets the message given to the
        // constructor.
        notifySuccess();
    }

    @Override
    public void onFailure(ErrorInfo errorInfo) {
        callback.onFailure(errorInfo);
    }
}
