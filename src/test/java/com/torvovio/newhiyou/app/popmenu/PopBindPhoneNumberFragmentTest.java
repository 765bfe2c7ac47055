/*
 * Checks the popup asking a VIP without a phone number to bind one. Reopening the Mine tab starts
 * the popup once; closing it means it does not come back the same day. Moving the stored time back
 * a day brings it back. Asking for a code starts a 60-second countdown on the button; entering the
 * code the server sent and confirming binds the number on the server and closes the popup.
 */
package com.torvovio.newhiyou.app.popmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.mine.MineFragmentTest;
import com.torvovio.newhiyou.app.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class PopBindPhoneNumberFragmentTest extends AppTest {

    /** Taps the Mine tab again and returns the bind-phone popup it opened, if it did. */
    static PopActivityGray tapMine(MainActivity main) {
        // Switching to another tab first lets opening Mine run as a fresh tap.
        main.findViewById(R.id.maintab_nearby).performClick();
        MineFragmentTest.openMine(main);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the started activities and builds the first BindPhone popup found; other intents
        // are dropped and null means none was started.
        for (Intent next; (next = app.getNextStartedActivity()) != null; ) {
            if (next.getSerializableExtra("type") == PopActivityGray.PopTypeEnum.BindPhone) {
                return Robolectric.buildActivity(PopActivityGray.class, next).setup().get();
            }
        }
        return null;
    }

    @Test
    public void aVipWithoutAPhoneIsAskedOnceADayAndBindsByTheTextedCode() {
        MainActivity main = launch();
        server.grantVip(userId());
        MineFragmentTest.openMine(main);
        // The popup is only tried for once the profile reports is_vip 1.
        waitUntil("VIP known", () -> UserManager.getInstance().getUser().getIs_vip() == 1);
        PopActivityGray pop = tapMine(main);
        assertTrue(pop.currentFragment instanceof PopBindPhoneNumberFragment);
        pop.findViewById(R.id.img_close).performClick();
        assertTrue(pop.isFinishing());
        // not again the same day
        assertNull(tapMine(main));

        // the next day
        main.getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit()
                .putLong("hy_pk_bind_phone_timerelease", System.currentTimeMillis() - 24 * 3600 * 1000L).apply();
        pop = tapMine(main);
        assertTrue(pop.currentFragment instanceof PopBindPhoneNumberFragment);
        ((EditText) pop.findViewById(R.id.et_number)).setText("9876543210");
        TextView getCode = pop.findViewById(R.id.tv_get_code);
        getCode.performClick();
        // Right after the tap the code button is disabled and shows the countdown starting at
        // "60s".
        assertFalse(getCode.isEnabled());
        assertEquals("60s", getCode.getText().toString());
        waitUntil("the text", () -> server.smsCode(userId()) != null);
        ((EditText) pop.findViewById(R.id.et_verify)).setText(server.smsCode(userId()));
        pop.findViewById(R.id.tv_ok).performClick();
        // Binding is checked on the server, whose user record must contain the entered number.
        waitUntil("the phone bound", () -> server.userJson(userId()).contains("\"phone_number\":\"9876543210\""));
        waitUntil("the popup closed", pop::isFinishing);
    }
}
