/*
 * Tests the user's own profile editor, opened from the Mine tab's info card: a nickname edit, an
 * avatar picked and cropped, a birthday set on the date wheels, and a sex change. Each is checked
 * on screen and in the backend's user JSON. Screens the editor starts are only recorded under
 * Robolectric, so they are built by hand from the captured intent and their results passed back
 * with receiveResult. SexChanges counts SexChangeEvent posts on EventBus, so the last test can
 * check the change was announced exactly once.
 */
package com.torvovio.newhiyou.app.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.message.SexChangeEvent;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.popmenu.PopDateFragment;
import com.torvovio.newhiyou.app.popmenu.PopSexTipFragment;
import com.torvovio.newhiyou.app.user.UserManager;
import com.wildma.pictureselector.PictureSelectActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;

public class UserActivityTest extends AppTest {

    public static class SexChanges {
        int count;

        @Subscribe
        public void onSexChangeEvent(SexChangeEvent event) {
            count++;
        }
    }

    static UserActivity openProfile(MainActivity main) {
        MineFragmentTest.openMine(main).cl_center_info.performClick();
        return nextActivity(UserActivity.class);
    }

    @Test
    public void aNicknameSavedShowsOnTheProfileAndTheMineTabAfterTheRefresh() {
        MainActivity main = launch();
        UserActivity profile = openProfile(main);
        profile.cell_name.performClick();
        // Tapping the name cell fills childCommentView with the input at child 0 and the save
        // button at child 1.
        EditText input = (EditText) profile.childCommentView.getChildAt(0);
        // The input starts out holding the current nickname.
        assertEquals("User" + userId(), input.getText().toString());
        input.setText("Rosa");
        profile.childCommentView.getChildAt(1).performClick();
        waitUntil("the new name", () -> "Rosa".equals(profile.cell_name.getSubTitle().toString()));
        // By the time the cell shows the new name, the backend JSON holds it too.
        assertTrue(server.userJson(userId()).contains("\"nickname\":\"Rosa\""));
        profile.finish();

        // the Mine tab asks the server again, which stores its answer
        MineFragment mine = MineFragmentTest.openMine(main);
        // The wait ends once installUser returns the new nickname, after which the Mine tab shows
        // it too.
        waitUntil("the refreshed user", () -> "Rosa".equals(UserManager.getInstance().installUser().getNickname()));
        assertEquals("Rosa", mine.tv_name.getText().toString());
    }

    @Test
    public void anAvatarPickedIsCroppedSquareUploadedAndSaved() throws IOException {
        UserActivity profile = openProfile(launch());
        File photo = new File(profile.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 300 by 200 PNG, wider than tall, so a square crop has sides of 200.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.cell_photo.performClick();
        Intent ask = nextStartedIntent();
        // The picker activity is built from the captured request and starts the system GET_CONTENT
        // request, which is answered with the file's URI.
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class, ask).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picker finishes once it has the picture. Its result code and intent are handed back
        // to the profile under the original request.
        assertTrue(picker.isFinishing());
        shadowOf(profile).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // once saved, the profile keeps the cropped file as its avatar, the server the upload
        waitUntil("the avatar saved", () -> profile.clipImagePath != null && profile.clipImagePath.equals(UserManager.getInstance().getUser().getAvatar()));
        // The backend stores the avatar as its base URL followed by headerPath.
        assertTrue(server.userJson(userId()).contains("\"avatar\":\"" + server.baseUrl() + profile.headerPath + "\""));
        String cropped = profile.clipImagePath;
        Bitmap square = BitmapFactory.decodeFile(cropped);
        // The crop keeps the shorter side, so 300 by 200 becomes 200 by 200.
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
    }

    @Test
    public void aBirthdayPickedOnTheWheelsIsSavedWithItsMonth() {
        UserActivity profile = openProfile(launch());
        profile.cell_age.performClick();
        Intent ask = nextStartedIntent();
        PopActivityGray pop = Robolectric.buildActivity(PopActivityGray.class, ask).setup().get();
        PopDateFragment date = (PopDateFragment) pop.currentFragment;
        // a year with all twelve months, then December the 1st
        date.yearWheel.setCurrentItem(1);
        // Each setCurrentItem is followed by a direct onScrollingFinished call on the fragment's
        // scroll listener, as a finished swipe would produce.
        date.scrollListener.onScrollingFinished(date.yearWheel);
        // Month index 11 is the twelfth month, so the result reads year.12.1.
        date.monthWheel.setCurrentItem(11);
        date.scrollListener.onScrollingFinished(date.monthWheel);
        pop.findViewById(R.id.done).performClick();
        Intent picked = shadowOf(pop).getResultIntent();
        assertEquals(date.years[1] + ".12.1", picked.getStringExtra("date"));
        // The date result is delivered to the profile under request code 4097, and the age extra
        // becomes the cell's subtitle.
        shadowOf(profile).receiveResult(ask, 4097, picked);
        assertEquals(picked.getStringExtra("age"), profile.cell_age.getSubTitle().toString());
        Pattern birthday = Pattern.compile("\"birthday\":(\\d+)");
        // A birthday of 0 in the JSON means it is not saved yet. Once it changes, the saved epoch
        // seconds are parsed.
        waitUntil("the birthday saved", () -> !server.userJson(userId()).contains("\"birthday\":0,"));
        Matcher saved = birthday.matcher(server.userJson(userId()));
        assertTrue(saved.find());
        // The seconds are read back in the system default zone and must fall on December 1 of the
        // chosen year.
        assertEquals(LocalDate.of(Integer.parseInt(date.years[1]), 12, 1),
                Instant.ofEpochSecond(Long.parseLong(saved.group(1))).atZone(ZoneId.systemDefault()).toLocalDate());
    }

    @Test
    public void aSexChangeIsConfirmedSavedAndAnnounced() {
        SexChanges changes = new SexChanges();
        // The subscriber is registered before the profile opens, so the event posted after the
        // confirm is counted.
        EventBus.getDefault().register(changes);
        UserActivity profile = openProfile(launch());
        assertEquals("Male", profile.cell_gender.getSubTitle().toString());
        profile.cell_gender.performClick();
        PopActivityGray choose = nextActivity(PopActivityGray.class);
        assertEquals(PopActivityGray.PopTypeEnum.SexChange, choose.getPopType());
        // Choosing female opens a PopSexTipFragment confirm popup before anything is saved.
        choose.findViewById(R.id.tv_female).performClick();
        PopActivityGray confirm = nextActivity(PopActivityGray.class);
        assertTrue(confirm.currentFragment instanceof PopSexTipFragment);
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitUntil("the event", () -> changes.count == 1);
        // After the confirm, the backend holds sex 1 and the cell reads Female.
        assertTrue(server.userJson(userId()).contains("\"sex\":1"));
        assertEquals("Female", profile.cell_gender.getSubTitle().toString());
    }
}
