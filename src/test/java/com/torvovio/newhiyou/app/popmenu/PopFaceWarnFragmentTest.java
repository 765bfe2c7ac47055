/*
 * Checks the no-face warning during a video call as an anchor: the user is approved as an anchor,
 * the profile is refreshed, a call is opened, and the loop expects a NoFace popup after each 10 s
 * of looper time.
 */
package com.torvovio.newhiyou.app.popmenu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.openduo.activities.VideoActivity;
import com.torvovio.newhiyou.app.openduo.activities.VideoActivityTest;
import com.torvovio.newhiyou.app.user.UserManager;

import org.junit.Test;

import java.time.Duration;

public class PopFaceWarnFragmentTest extends AppTest {

    /** An anchor showing no face is warned after 10 s, and again 10 s after each OK. */
    @Test
    public void okOnTheNoFaceWarningLetsTheCallWarnAgain() {
        MainActivity main = launch();
        server.approveAnchor(userId());
        UserManager.getInstance().requestMineUserInfo(null);
        // Waits until the refreshed profile shows the approval before starting the call.
        waitUntil("anchor", () -> UserManager.getInstance().getUser().getIs_zhubo() == 2);
        String caller = server.createUser("Caller", 2);
        main.gotoVideoActivity("room-" + caller, caller, 1);
        VideoActivity video = nextActivity(VideoActivity.class);

        for (int warning = 0; warning < 2; warning++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            PopActivityGray popup = VideoActivityTest.popup(PopActivityGray.PopTypeEnum.NoFace);
            popup.findViewById(R.id.tv_ok).performClick();
            // Robolectric does not route a finished popup's result back to its caller, so the OK
            // result is handed to the video activity by hand. That result is what lets the second
            // pass of the loop see a new warning.
            shadowOf(video).receiveResult(popup.getIntent(), shadowOf(popup).getResultCode(), null);
        }
    }
}
