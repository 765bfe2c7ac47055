/*
 * Drives the app's startup through Robolectric against the test backend held in server: a first
 * launch registers a user and reaches MainActivity, a second launch reuses the stored user, and a
 * user the server marks with status 2 gets a popup that logs them out. Each test starts from
 * launch() and reads the user back through UserManager. A splash that is destroyed before its show
 * time ends is checked to start nothing afterwards.
 */
package com.torvovio.newhiyou.app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.ActivityController;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.popmenu.PopBlockedUserTip;
import com.torvovio.newhiyou.app.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

public class StartupActivityTest extends AppTest {

    @Test
    public void firstLaunchRegistersLogsInAndLandsOnMainWhichAsksForPermissions() {
        MainActivity main = launch();
        String id = UserManager.getInstance().installUser().getUser_id();
        // The server's JSON for the locally stored user id must contain that same id, which shows
        // the registration reached the backend.
        assertTrue(server.userJson(id).contains("\"user_id\":\"" + id + "\""));
        // the heartbeat starts only once the chat login has succeeded
        waitUntil("the heartbeat", () -> UserManager.getInstance().beatCount > 0);
        assertFalse(main.isFinishing());
        // MainActivity's last permission request must use its stay request code and ask for
        // exactly the PERMISSIONS array, in the same order.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(MainActivity.PERMISSION_REQ_STAY, asked.requestCode);
        assertArrayEquals(main.PERMISSIONS, asked.requestedPermissions);
    }

    @Test
    public void secondLaunchReusesTheStoredUser() {
        launch().finish();
        String first = userId();
        launch().finish();
        // a second registration would have stored a new user
        assertEquals(first, UserManager.getInstance().installUser().getUser_id());

        // A splash that is left before its time is up opens nothing afterwards.
        Robolectric.buildActivity(StartupActivity.class).setup().pause().stop().destroy();
        long left = System.currentTimeMillis();
        // Waits in wall-clock time past the splash's own show time plus a 500 ms margin, so any
        // delayed start would be queued by now.
        waitUntil("the splash time", () -> System.currentTimeMillis() - left > StartupActivity.STARTUP_IMG_SHOW_TIME + 500);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains every queued start: an intent with no component passes, but any explicit activity
        // start fails the test.
        for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
            assertNull(next.getComponent());
        }
    }

    @Test
    public void blockedUserGetsThePopupThatClearsTheAccount() {
        launch().finish();
        // After the server sets this user's status to 2, the next splash must start the blocked
        // popup.
        server.setUserStatus(userId(), 2);
        Robolectric.buildActivity(StartupActivity.class).setup();
        PopActivityGray pop = nextActivity(PopActivityGray.class);
        assertEquals(PopActivityGray.PopTypeEnum.Blocked, pop.getPopType());
        assertTrue(pop.currentFragment instanceof PopBlockedUserTip);
        // Back must not dismiss the blocked popup; only the OK button ends it, after the stored
        // user is cleared and every tracked activity is gone.
        pop.onBackPressed();
        assertFalse(pop.isFinishing());
        pop.findViewById(R.id.tv_ok).performClick();
        assertNull(UserManager.getInstance().installUser());
        assertTrue(pop.isFinishing());
        assertTrue(ActivityController.activities.isEmpty());
    }
}
