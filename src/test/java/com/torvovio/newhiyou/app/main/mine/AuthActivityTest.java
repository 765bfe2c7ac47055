/*
 * Tests anchor certification in AuthActivity. A three-page ViewPager covers the photo, the face
 * video and the review status. openAuth reaches the screen from the Me tab while holding the
 * server's monitor, so the server cannot answer before the pages are laid out. The test walks a
 * female user through both uploads, then has the backend refuse and later approve her. That checks
 * the Resubmit path and that the Me tab's entry disappears afterwards.
 */
package com.torvovio.newhiyou.app.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.nearby.NearbyTest;

import app.util.AppUtil;
import backend.ServerState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

public class AuthActivityTest extends AppTest {

    static AuthActivity openAuth(MainActivity main) {
        MineFragment mine = MineFragmentTest.openMine(main);
        // The certification cell is shown only for some users, so the test waits for it to appear.
        waitUntil("the certification cell", () -> mine.cell_auth.getVisibility() == View.VISIBLE);
        mine.cell_auth.performClick();
        AuthActivity auth;
        // a device draws the first frame, which makes the pages, before any answer comes back:
        // the server's answers wait here until the pages are laid out
        synchronized (server) {
            auth = nextActivity(AuthActivity.class);
            MineFragmentTest.relayout(auth.mViewPager);
        }
        // The pager turns visible once the application's status has been applied.
        waitUntil("the application's status", () -> auth.mViewPager.getVisibility() == View.VISIBLE);
        return auth;
    }

    /** Picks the file in the gallery that the step's button opened. */
    static void pick(AuthActivity auth, File file) {
        // The step's button started the gallery; that intent is taken from the started-activities
        // queue and answered with the file.
        Intent gallery = nextStartedIntent();
        shadowOf(auth).receiveResult(gallery, Activity.RESULT_OK, MineFragmentTest.picked(file));
    }

    @Test
    public void certificationWalksPhotoFaceAndReviewAndARefusalOffersResubmit() throws IOException, InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch();
        // a man has no way in; once she is a woman the Me tab offers it
        assertEquals(View.GONE, MineFragmentTest.openMine(main).cell_auth.getVisibility());
        // Sex is changed on the backend, and the app's user is refreshed until it reads 1.
        ServerState.set(server, userId(), "sex", 1);
        NearbyTest.refreshUser(() -> AppUtil.getUserSex() == 1);
        AuthActivity auth = openAuth(main);
        assertEquals(0, auth.mViewPager.getCurrentItem());

        auth.mAuthPhotoFragment.img_add_photo.performClick();
        pick(auth, MineFragmentTest.picture("me.jpg"));
        waitUntil("the face step", () -> auth.mViewPager.getCurrentItem() == 1);
        // After the photo upload, picture_url holds a path under /uploads/ and the bar is at 50.
        assertTrue(auth.picture_url.startsWith("/uploads/"));
        assertEquals(50, auth.pb_progress.getProgress());

        // the gallery opens at most once in 800 ms of the wall clock
        Thread.sleep(800);
        auth.mAuthFaceFragment.img_add_video.performClick();
        // A file named face.mp4 serves as the face video.
        pick(auth, MineFragmentTest.picture("face.mp4"));
        waitUntil("the last step", () -> auth.mViewPager.getCurrentItem() == 2);
        assertTrue(auth.video_url.endsWith(".mp4"));
        assertEquals(100, auth.mAuthFaceFragment.pb_line.getProgress());
        assertEquals("In Review", auth.mAuthCompleteFragment.tv_title.getText().toString());
        // Once submitted, the backend's application status must read 1.
        waitUntil("the application sent", () -> server.applicationStatus(userId()) == 1);
        auth.finish();

        server.refuseAnchor(userId());
        AuthActivity again = openAuth(main);
        // A refused application reopens on the last page, offering Reject and Resubmit.
        assertEquals(2, again.mViewPager.getCurrentItem());
        assertEquals("Reject", again.mAuthCompleteFragment.tv_title.getText().toString());
        assertEquals("Resubmit", again.mAuthCompleteFragment.tv_confirm.getText().toString());
        again.mAuthCompleteFragment.tv_confirm.performClick();
        // Resubmit returns to the first page without closing the screen.
        assertEquals(0, again.mViewPager.getCurrentItem());
        assertTrue(!again.isFinishing());

        // an approved anchor has it no more
        server.approveAnchor(userId());
        // After approval, the app's user is refreshed until the anchor status reads 2.
        NearbyTest.refreshUser(() -> AppUtil.getAnchorStatus() == 2);
        assertEquals(View.GONE, MineFragmentTest.openMine(main).cell_auth.getVisibility());
    }
}
