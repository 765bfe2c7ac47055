/*
 * Exercises the anchor console on the main screen's line tab, which shows today's income, opens a
 * camera and toggles the anchor on and off line on the backend. The test first sets the backend
 * state (approved anchor, online, one gift received), grants the camera permission and adds two
 * cameras to Robolectric's CameraManager, then launches MainActivity and reads the console's
 * fields directly. gift and online reach the backend through LineFragmentTest.post and need no
 * activity.
 */
package com.torvovio.newhiyou.app.main.line;

import static com.torvovio.newhiyou.app.main.line.LineFragmentTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.network.request.Parsers;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.IOException;

public class LineFragment2Test extends AppTest {

    @Test
    public void theConsoleShowsTodaysStatsAndTheToggleTakesTheAnchorOffAndOnLine() throws IOException {
        launch().finish();
        String me = userId();
        server.approveAnchor(me);
        server.setOnline(me, true);
        gift(me, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        MainActivity main = launch();
        main.findViewById(R.id.maintab_line).performClick();
        // The console is taken as page 3 of the main screen's adapter.
        LineFragment2 console = (LineFragment2) main.mAdapter.getItem(3);
        // The gift sent before launch is what the console must show as today's income of 10.
        waitUntil("today's income", () -> "10".equals(console.tv_earnings_amount.getText().toString()));
        waitUntil("the front camera", () -> console.mCameraDevice != null);
        assertEquals("1", console.mCameraID);

        console.tv_confirm.performClick();
        waitUntil("offline", () -> "offline".equals(console.tv_state.getText().toString()));
        assertFalse(online(me));
        console.tv_confirm.performClick();
        waitUntil("online", () -> "online".equals(console.tv_state.getText().toString()));
        assertTrue(online(me));

        // The camera opens on its own thread: a pause before the main thread runs again must not
        // wait on it for good.
        mainScreen.pause().resume();
        // TIMEOUT_MS is in milliseconds, so multiplying by 1,000,000 gives a nanosecond deadline;
        // the loop only yields and never runs the main looper, so the device has to come from the
        // camera thread alone.
        long end = System.nanoTime() + TIMEOUT_MS * 1000000L;
        while (console.mCameraDevice == null && System.nanoTime() < end) {
            Thread.yield();
        }
        assertNotNull("opened without the main thread", console.mCameraDevice);
        // A device opened before the view's surface came is opened again for the preview.
        CameraDevice early = console.mCameraDevice;
        // Calls the texture view's listener directly with a new 1 by 1 SurfaceTexture, so the
        // console sees its surface arrive after the device is already open.
        console.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        waitUntil("the camera again", () -> console.mCameraDevice != null && console.mCameraDevice != early);
    }

    /** Another user sends the anchor a gift of the catalogue. */
    public static void gift(String anchor, int gift) throws IOException {
        // Bob is a fresh backend user given 100 diamonds before sending; gift is the catalogue id,
        // posted as its decimal string.
        String bob = server.createUser("Bob", 2);
        server.creditDiamonds(bob, 100);
        post("/gift/send", "from_user", bob, "to_user", anchor, "gift_id", String.valueOf(gift));
    }

    static boolean online(String anchor) throws IOException {
        // Asks the backend for the online anchors with an empty peer and checks the parsed list
        // for this id.
        return Parsers.getOnlineAnchor(post("/user/getOnlineAnchor", "peer", "")).contains(anchor);
    }
}
