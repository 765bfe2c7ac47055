/*
 * Keeps a queue of video downloads keyed by URL and runs them one at a time on a single background
 * thread. Each download writes to a temporary part file that becomes the cache file only when
 * complete. Scrolling pauses every download but keeps it queued, and resuming restarts only those
 * on the pages ahead. A finished download removes its own entry, so the map holds only pending or
 * running work, and every change to the map happens under the manager's lock. getPlayUrl then
 * checks, at play time, whether to use the file or the URL.
 */
package com.torvovio.newhiyou.app.util.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads videos ahead of their playing into cache files. A video whose download is complete
 * plays from its file, any other from its URL.
 */
public class PreloadManager {

    private static PreloadManager instance;

    /**
     * Lives under the application's cache directory, which the system may clear when storage runs
     * low.
     */
    private final File cacheDir;
    /**
     * Pending and running downloads, keyed by URL. LinkedHashMap keeps the order they were queued
     * in, which is also the order resume restarts them in.
     */
    private final Map<String, PreloadTask> tasks = new LinkedHashMap<>();
    /**
     * Created on the first start and dropped by release; its single thread makes the downloads run
     * one after another.
     */
    private ExecutorService executor;
    /**
     * While set, newly queued tasks wait in the map without starting.
     */
    private boolean paused;

    private PreloadManager(Context context) {
        // Only a File is kept, so the singleton holds no reference to the context it was given.
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "video-cache");
    }

    /**
     * The first caller's context decides the cache directory; contexts passed later are ignored.
     */
    public static synchronized PreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreloadManager(context);
        }
        return instance;
    }

    private class PreloadTask implements Runnable {
        final String url;
        /**
         * The page this video belongs to; resumePreload compares it with the current page.
         */
        final int position;
        /**
         * Set by start and cleared by stop; resumePreload restarts only tasks that have no future.
         */
        Future<?> future;

        PreloadTask(String url, int position) {
            this.url = url;
            this.position = position;
        }

        void start() {
            // The executor is created lazily, including after release has dropped it. start is
            // only reached from the manager's synchronized methods, so this happens under its
            // lock.
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            future = executor.submit(this);
        }

        /**
         * Interrupts the download; the running one checks for that after each read.
         */
        void stop() {
            if (future != null) {
                // cancel(true) interrupts the thread if the task is running, and a task still
                // waiting in the executor's queue will not run at all.
                future.cancel(true);
                future = null;
            }
        }

        @Override
        public void run() {
            // The final name depends on the URL alone, so preload, run and getPlayUrl all agree on
            // it without sharing state.
            File file = cacheFile(url);
            // Bytes go to the .part file first, so the cache file only ever appears complete;
            // getPlayUrl tests existence and nothing else.
            File part = new File(file.getPath() + ".part");
            HttpURLConnection connection = null;
            try {
                // The directory may have been cleared along with the cache, so it is made again
                // before each download. The result is ignored because mkdirs returns false when
                // the directory already exists.
                cacheDir.mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        if (Thread.currentThread().isInterrupted()) {
                            // Returning here closes both streams; finally then deletes the part,
                            // and whoever stopped the task decides whether it stays queued.
                            return;
                        }
                        out.write(buffer, 0, count);
                    }
                }
                // Only a whole download becomes the cache file.
                if (!Thread.currentThread().isInterrupted() && part.renameTo(file)) {
                    // The map belongs to the manager, not the task, so the removal locks the outer
                    // instance.
                    synchronized (PreloadManager.this) {
                        tasks.remove(url);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                // After a successful rename there is no part file left, so this does nothing.
                // Otherwise it discards a partial or failed download.
                part.delete();
            }
        }
    }

    private File cacheFile(String url) {
        // The name is the URL's hash in hex plus its length; for example, a hash of 255 and a
        // length of 40 give ff_40. This avoids any escaping of URL characters.
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    /**
     * Queues the video of the page at position; it starts at once unless preloading is paused.
     */
    public synchronized void preload(String url, int position) {
        // Empty URLs, URLs already queued and URLs already cached are all skipped, so calling this
        // again for the same page has no effect.
        if (url == null || url.length() == 0 || tasks.containsKey(url) || cacheFile(url).exists()) {
            return;
        }
        PreloadTask task = new PreloadTask(url, position);
        tasks.put(url, task);
        if (!paused) {
            task.start();
        }
    }

    public synchronized void cancel(String url) {
        // Unknown URLs are ignored. A download interrupted here leaves no cache file, because its
        // part is deleted, unless it had already been renamed.
        PreloadTask task = tasks.remove(url);
        if (task != null) {
            task.stop();
        }
    }

    /**
     * Stops the downloads while the pages scroll; they stay queued.
     */
    public synchronized void pausePreload(int position, boolean isReverseScroll) {
        paused = true;
        // Every stopped task gets a null future, which is how resumePreload later finds it.
        for (PreloadTask task : tasks.values()) {
            task.stop();
        }
    }

    /**
     * Restarts the queued downloads of the pages ahead of position in the scroll direction.
     */
    public synchronized void resumePreload(int position, boolean isReverseScroll) {
        paused = false;
        for (PreloadTask task : tasks.values()) {
            // With position 5 on a forward scroll, tasks for pages 6 and up restart; on a reverse
            // scroll, pages 4 and down restart. The current page and the pages behind stay queued
            // but idle until a later resume with another position.
            if (task.future == null && (isReverseScroll ? task.position < position : task.position > position)) {
                task.start();
            }
        }
    }

    /**
     * The cache file's path once the video is downloaded, else the URL itself.
     */
    public String getPlayUrl(String url) {
        // A null URL gives null rather than a path.
        if (url == null) {
            return null;
        }
        File file = cacheFile(url);
        // A partial download never has this name, so an existing file is always a whole one.
        return file.exists() ? file.getAbsolutePath() : url;
    }

    public synchronized void cancelAll() {
        // The loop runs over a copy and the map is cleared right after, so tasks that finish later
        // find no entry to remove.
        for (PreloadTask task : new ArrayList<>(tasks.values())) {
            task.stop();
        }
        tasks.clear();
    }

    /**
     * Cancels every download and stops the download thread; a later preload starts a new one.
     */
    public synchronized void release() {
        cancelAll();
        if (executor != null) {
            // shutdownNow interrupts the running download, the same as stop does.
            executor.shutdownNow();
            executor = null;
        }
    }
}
