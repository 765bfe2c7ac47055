/*
 * Static logger that, when enabled, writes debug and verbose messages to logcat, to a text file on
 * external storage, or to both, as logLevel selects. File output goes through sendLog, which
 * timestamps and formats a line and posts it as a Message to LogHandler. The handler then writes
 * lines one at a time on the thread whose Looper it was created with. The handler is created
 * lazily on the first file log, so that first call must come from a thread that has a Looper.
 */
package com.torvovio.newhiyou.app.common.log;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MSLog {
    public static boolean enabled = false;// on/off switch

    public static int logLevel = 0;        // log level 0: off, 1: console, 2: file, 3: both
    public static LogHandler handler = null;
    public static SimpleDateFormat dateFormat = null;    // time format

    public static void initHandler() {
        if (handler == null) {
            handler = new LogHandler();
        }
    }

    public static void debug(String tag, String msg) {
        if (!enabled) {
            return;
        }
        // Levels 1 and 3 go to logcat; a null tag or msg drops the line without any error.
        if (logLevel == 1 || logLevel == 3) {
            if (tag != null && msg != null) {
                Log.d(tag, msg);
            }
        }
        // Levels 2 and 3 go to the file; initHandler must run first because sendLog uses handler
        // without a null check.
        if (logLevel == 2 || logLevel == 3) {
            initHandler();

            if (tag != null && msg != null) {
                sendLog("Debug", tag, msg);
            }
        }
    }

    public static void verbose(String tag, String msg) {
        if (!enabled) {
            return;
        }
        if (logLevel == 1 || logLevel == 3) {
            if (tag != null && msg != null) {
                Log.v(tag, msg);
            }
        }
        if (logLevel == 2 || logLevel == 3) {
            initHandler();

            if (tag != null && msg != null) {
                sendLog("Verbose", tag, msg);
            }
        }
    }

    /**
     * Callers pass the level as tag and their own tag as threadTag, so debug("Main", "hi") on
     * thread 7 posts "<time> [Thread-7] DEBUG Main : hi".
     */
    public static void sendLog(String tag, String threadTag, String logStr) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        }
        String time = dateFormat.format(Calendar.getInstance().getTime());
        // The caller's thread id is captured here, because the handler writes the line later on
        // its own thread.
        long threadId = Thread.currentThread().getId();
        String logTag = tag.toUpperCase();
        Message msg = handler.obtainMessage();
        msg.obj = time + " [Thread-" + threadId + "] " + logTag + " " + threadTag + " : " + logStr;
        handler.sendMessage(msg);
    }

    public static class LogHandler extends Handler {
        /**
         * Static, so the file-name scan continues from the last index used when another handler is
         * created in the same process.
         */
        public static int fileIndex = 0;

        public FileOutputStream outputStream = null;
        public File logFile = null;

        public LogHandler() {
            String status = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(status)) {
                String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/newhiyou/kk-acc-log";
                File fileHandle = new File(fileDir);

                if (!fileHandle.exists()) {
                    fileHandle.mkdirs();
                }
                if (!fileHandle.exists()) {
                    fileHandle.mkdirs();
                }

                String dir = fileHandle.getAbsolutePath();
                // Tries acc-log.txt, then acc-log-1.txt, acc-log-2.txt and so on, taking the first
                // name that does not exist, so each handler starts a new file. If createNewFile
                // throws, logFile stays null and file output is off.
                while (true) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(dir);
                    sb.append("/acc-log");
                    if (fileIndex != 0) {
                        sb.append("-");
                        sb.append(fileIndex);
                    }
                    sb.append(".txt");

                    File f = new File(sb.toString());
                    if (!f.exists()) {
                        try {
                            f.createNewFile();
                            logFile = f;
                            break;
                        } catch (IOException e) {
                            break;
                        }
                    }
                    fileIndex++;
                }
            } else {
                logFile = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (logFile == null) {
                return;
            }
            try {
                // The stream is opened in append mode on the first message and kept open for later
                // ones.
                if (outputStream == null) {
                    outputStream = new FileOutputStream(logFile, true);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }

            String logStr = (String) msg.obj;
            logStr = logStr + "\n\n";
            byte[] array = logStr.getBytes();

            try {
                outputStream.write(array, 0, array.length);
            } catch (IOException e) {
                e.printStackTrace();
                // After a failed write the stream reference is cleared, so the next message opens
                // the file again.
                outputStream = null;
            }
        }
    }
}
