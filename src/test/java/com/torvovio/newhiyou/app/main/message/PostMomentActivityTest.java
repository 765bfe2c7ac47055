/*
 * Tests posting a moment from the feed. pick acts as PictureSelector's gallery: it writes small
 * PNG files into a temporary folder and delivers them as the gallery's result. The first test
 * posts one photo, approves it on the backend, and checks that the feed row shows it and that its
 * served URL returns the same bytes. The second test checks the four-photo limit, the
 * 150-character limit, and the refusal of empty text.
 */
package com.torvovio.newhiyou.app.main.message;

import static com.torvovio.newhiyou.app.main.moment.MomentFragmentTest.launchToday;
import static com.torvovio.newhiyou.app.main.moment.MomentFragmentTest.openFeedAsVip;
import static com.torvovio.newhiyou.app.main.moment.MomentFragmentTest.pastDebounce;
import static com.torvovio.newhiyou.app.main.moment.MomentFragmentTest.refresh;
import static com.torvovio.newhiyou.app.main.moment.MomentFragmentTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.moment.MomentAdapter;
import com.torvovio.newhiyou.app.main.moment.MomentFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class PostMomentActivityTest extends AppTest {

    /**
     * Holds the generated PNGs; JUnit removes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Grants both storage permissions to the application; the tests call this before opening the
     * gallery.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Picks the given number of small image files in PictureSelector's gallery; returns them. */
    List<File> pick(PostMomentActivity post, int count) throws Exception {
        RecyclerView grid = post.rc_photoes;
        // Position 0 is the add tile, which must be bound before it can be tapped.
        waitUntil("the add tile", () -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap starts PictureSelector's activity for a result; the shadow records that intent
        // instead of launching it.
        ShadowActivity.IntentForResult gallery = shadowOf(post).getNextStartedActivityForResult();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", gallery.intent.getComponent().getClassName());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        List<File> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The name joins the current photo count and the loop index, so later picks don't
            // overwrite earlier files. With 0 photos, three picks make photo00, photo01 and
            // photo02; with 3 photos, the next is photo30.
            File file = new File(folder.getRoot(), "photo" + post.dataArrPhoto.size() + i + ".png");
            // An 8×8 RGB image written as PNG, so each file decodes as a real image.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            picked.add(media);
            files.add(file);
        }
        // The result is packed with PictureSelector's own putIntentResult, so the activity parses
        // it as it would a real pick.
        shadowOf(post).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        return files;
    }

    @Test
    public void aMomentPostedWithAPhotoIsListedWithIt() throws Exception {
        ActivityController<MainActivity> app = launchToday();
        MainActivity main = app.get();
        MomentFragment feed = openFeedAsVip(main);

        grantStorage();
        main.findViewById(R.id.img_camera).performClick();
        PostMomentActivity post = nextActivity(PostMomentActivity.class);
        // The main activity is paused and stopped while the post screen is in front, and restarted
        // afterwards.
        app.pause().stop();
        File photo = pick(post, 1).get(0);
        assertEquals(1, post.dataArrPhoto.size());
        post.et_text.setText("My day");
        post.findViewById(R.id.tv_ok).performClick();
        waitUntil("the post", post::isFinishing);

        // Posted moments appear in the feed only after the backend approves them.
        server.approveMoments();
        app.restart().resume();
        // refresh repeats until the newest item carries the posted text.
        refresh(main, () -> !feed.dataArr.isEmpty() && "My day".equals(feed.dataArr.get(0).getIntroduction()));
        MomentAdapter.MyHolder mine = row(feed, 0);
        assertEquals(View.VISIBLE, mine.ll_1.getVisibility());
        String url = feed.dataArr.get(0).getImages().get(0).getUrl();
        // Fetches the image from the URL the feed reports and compares its bytes with the picked
        // file, proving the upload round trip.
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), served.readAllBytes());
        }
    }

    @Test
    public void theTextStopsAt150CharactersAndFourPhotosAndAnEmptyTextIsRefused() throws Exception {
        launchToday();
        grantStorage();
        PostMomentActivity post = Robolectric.buildActivity(PostMomentActivity.class).setup().get();
        pick(post, 3);
        // Three photos plus the add tile make four children.
        waitUntil("the photos", () -> post.rc_photoes.getChildCount() == 4);
        pastDebounce();
        pick(post, 1);
        // With 3 of 4 slots taken, the gallery is opened allowing only 4 − 3 = 1 more.
        assertEquals(1, PictureSelectionConfig.getInstance().maxSelectNum);
        assertEquals(4, post.dataArrPhoto.size());
        // At four photos the add tile is gone, so the grid's four children are all photos.
        waitUntil("the full grid", () -> post.rc_photoes.getChildCount() == 4);
        assertEquals(4, post.mPostMomentPhotoAdapter.getItemCount());

        // A char array of 151 zero chars becomes 151 'a's. The field cuts it to 150, and the
        // counter shows "150".
        post.et_text.setText(new String(new char[151]).replace('\0', 'a'));
        assertEquals(150, post.et_text.getText().length());
        assertEquals("150", post.tv_current_position.getText().toString());

        post.et_text.setText("");
        post.findViewById(R.id.tv_ok).performClick();
        // Runs the main looper so the toast posted by the click is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You need to type in something before post", ShadowToast.getTextOfLatestToast());
        // Empty text is refused before any upload starts, so the progress dialog never shows.
        assertFalse(post.progressDialog.isShowing());
    }
}
