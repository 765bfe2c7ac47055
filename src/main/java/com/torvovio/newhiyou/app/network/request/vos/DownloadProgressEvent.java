/*
 * Carries one int progress value, set at construction; there is no setter, though the public field
 * can still be written directly.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class DownloadProgressEvent {
    public DownloadProgressEvent(int progress) {
        this.progress = progress;
    }

    public int progress;

    public int getProgress() {
        return progress;
    }
}
