/*
 * Fills in the sign-up form as a user would and checks what reaches the server. launch first
 * creates and stores a user, and the form is then built on its own. The avatar comes back through
 * PictureSelectActivity and an upload, the birthday through the PopDateFragment popup, and tapping
 * confirm opens MainActivity. The user's JSON on the server must then hold the nickname, sex 1,
 * the uploaded avatar's URL and the chosen birthday, and a shared-preference flag must be set.
 */
package com.torvovio.newhiyou.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.popmenu.PopDateFragment;
import com.wildma.pictureselector.PictureSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivityTest extends AppTest {

    @Test
    public void theSignUpFormSavesNameAvatarSexAndBirthdayThenOpensMain() throws IOException {
        launch().finish();
        // StartupActivity.goToRegister starts this form; nothing in the app calls that now
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The hint is built from the stored user's id, so it is checked before any name is typed.
        assertEquals("User" + userId(), form.et_name.getHint().toString());

        // A real 120 × 160 PNG in the cache dir, so the upload has image bytes to send.
        File photo = new File(form.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        form.img_header.performClick();
        Intent ask = nextStartedIntent();
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class, ask).setup().get();
        // The picker's own request is answered with the file's Uri; the picker's result is then
        // handed back to the form as the answer to the form's intent.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(form).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // headerPath is non-null once the upload has answered, which the confirm below needs for
        // the avatar.
        waitUntil("the avatar uploaded", () -> form.headerPath != null);

        form.cell_age.performClick();
        Intent askDate = nextStartedIntent();
        PopActivityGray pop = Robolectric.buildActivity(PopActivityGray.class, askDate).setup().get();
        PopDateFragment date = (PopDateFragment) pop.currentFragment;
        // onScrollingFinished is called by hand after each setCurrentItem, as a finished scroll
        // would call it.
        date.yearWheel.setCurrentItem(2);
        date.scrollListener.onScrollingFinished(date.yearWheel);
        // Month item 6 is the 7 (July) of the expected date below; the day comes out as 1.
        date.monthWheel.setCurrentItem(6);
        date.scrollListener.onScrollingFinished(date.monthWheel);
        pop.findViewById(R.id.done).performClick();
        // The popup's result is handed to the form by hand, with request code 4097.
        shadowOf(form).receiveResult(askDate, 4097, shadowOf(pop).getResultIntent());
        assertEquals(shadowOf(pop).getResultIntent().getStringExtra("age"), form.cell_age.getSubTitle().toString());

        form.et_name.setText("Maya");
        form.tv_female.performClick();
        assertTrue(form.tv_female.isSelected() && !form.tv_male.isSelected());
        form.tv_confirm.performClick();
        nextActivity(MainActivity.class);
        assertTrue(form.isFinishing());

        String saved = server.userJson(userId());
        assertTrue(saved.contains("\"nickname\":\"Maya\""));
        // Female was chosen above, and it is saved as sex 1.
        assertTrue(saved.contains("\"sex\":1"));
        // The stored avatar is the server's base URL followed by headerPath.
        assertTrue(saved.contains("\"avatar\":\"" + server.baseUrl() + form.headerPath + "\""));
        Matcher birthday = Pattern.compile("\"birthday\":(\\d+)").matcher(saved);
        assertTrue(birthday.find());
        // The birthday is stored in epoch seconds; read back in the system zone it must give the
        // year in years[2], month 7, day 1.
        assertEquals(LocalDate.of(Integer.parseInt(date.years[2]), 7, 1),
                Instant.ofEpochSecond(Long.parseLong(birthday.group(1))).atZone(ZoneId.systemDefault()).toLocalDate());
        assertTrue(form.getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).getBoolean("sp_hiyou_already_registerrelease", false));
    }
}
