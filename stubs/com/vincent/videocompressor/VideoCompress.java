/*
 * Stand-in for VideoCompressor (com.vincent.videocompressor), not the real library: it does not
 * re-encode; it copies the video to the output path on a worker thread. onStart is called at once,
 * onProgress (percent, 0 to 100), onSuccess and onFail on the main looper.
 */
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class VideoCompress {

    private VideoCompress() {
    }

    /**
     * Unlike the library, whose compressVideoLow returns a task that can be cancelled, this
     * returns nothing, so a copy once started cannot be stopped.
     */
    public static void compressVideoLow(final String srcPath, final String destPath, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                File src = new File(srcPath);
                long total = Math.max(1, src.length());
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
                    byte[] buffer = new byte[64 * 1024];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        final float percent = done * 100f / total;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(percent);
                            }
                        });
                    }
                    ok = true;
                } catch (IOException | RuntimeException e) {
                    ok = false;
                }
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }, "video-compress").start();
    }

    public interface CompressListener {

        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }
}
