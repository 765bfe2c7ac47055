/*
 * Checks the output of the two loggers through ShadowLog, which records Log calls by tag. NetLog
 * splits a long message into pieces whose tag carries their offset. MSLog writes each line both to
 * logcat and to its handler's file. The static switches the tests turn on are reset after every
 * test, so tests that run later log nothing.
 */
package com.torvovio.newhiyou.app.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import app.net.NetLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.torvovio.newhiyou.app.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

public class LogTest extends AppTest {

    @After
    public void switchOff() {
        NetLog.enabled = false;
        MSLog.enabled = false;
        MSLog.logLevel = 0;
        MSLog.handler = null;
    }

    @Test
    public void netLogSplitsLongMessagesInto4000CharacterChunksTaggedByOffset() {
        NetLog.enabled = true;
        StringBuilder message = new StringBuilder();
        // 9000 letters cycling from a to z, so each piece's content differs and a wrong split
        // point would show.
        for (int i = 0; i < 9000; i++) {
            message.append((char) ('a' + i % 26));
        }
        NetLog.log("cnet_d", message.toString());
        // Pieces of 4000 start at offsets 0, 4000 and 8000, and the last piece holds the remaining
        // 1000 characters. The offset is appended to the tag, giving cnet_d0, cnet_d4000 and
        // cnet_d8000.
        assertEquals(message.substring(0, 4000), ShadowLog.getLogsForTag("cnet_d0").get(0).msg);
        assertEquals(message.substring(4000, 8000), ShadowLog.getLogsForTag("cnet_d4000").get(0).msg);
        assertEquals(message.substring(8000), ShadowLog.getLogsForTag("cnet_d8000").get(0).msg);
        NetLog.log("cnet_e", "short");
        // A message shorter than 4000 characters keeps its tag with no offset.
        assertEquals("short", ShadowLog.getLogsForTag("cnet_e").get(0).msg);
    }

    @Test
    public void msLogWritesEachLineToLogcatAndToTheLogFile() throws Exception {
        // The handler's file is read below, so external storage is reported mounted before the
        // first line is logged.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MSLog.enabled = true;
        MSLog.logLevel = 3;
        MSLog.debug("Billing", "startconnection:::");
        // Idled before reading, so any work MSLog posted to the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("startconnection:::", ShadowLog.getLogsForTag("Billing").get(0).msg);
        String file = new String(Files.readAllBytes(MSLog.handler.logFile.toPath()), StandardCharsets.UTF_8);
        // The file must hold exactly one entry: date, time, the thread name in brackets, level,
        // tag and message, followed by two newlines.
        assertTrue(file, file.matches("\\d{4}-\\d\\d-\\d\\d [\\d:]+ \\[Thread-\\d+\\] DEBUG Billing : startconnection:::\n\n"));
    }
}
