package com.torvovio.newhiyou.app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.ActivityController;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

public class UpdateManagerTest extends AppTest {

    @After
    public void withdrawTheVersion() {
        server.publishVersion("1.0", false);
    }

    @Test
    public void aForcedUpdateOnAnotherChannelKeepsItsPopupThenDownloadsAndInstallsThroughTheFileProvider() {
        server.publishVersion("2.0", true);
        String app = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app)
                .applicationInfo.metaData.putString("HIYOU_CHANNEL", "C20001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        // the main screen checks on its own, and shows what it found 1.5 s later
        waitUntil("the check", () -> HiyouApplication.the().updateManager.versionInfo != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        PopActivityGray pop = nextActivity(PopActivityGray.class);
        assertEquals(PopActivityGray.PopTypeEnum.Update, pop.getPopType());
        pop.onBackPressed();
        assertFalse(pop.isFinishing());
        assertEquals(PopActivityGray.PopTypeEnum.Tip, nextActivity(PopActivityGray.class).getPopType());

        pop.findViewById(R.id.tv_confirm).performClick();
        assertFalse(pop.findViewById(R.id.tv_confirm).isEnabled());
        ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());
        waitUntil("the installer", () -> {
            Intent next = started.peekNextStartedActivity();
            if (next != null && !Intent.ACTION_VIEW.equals(next.getAction())) {
                started.getNextStartedActivity();
            }
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent install = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://" + app + ".fileProvider/download/newhiyou_1.01.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(ActivityController.activities.isEmpty());
    }
}
