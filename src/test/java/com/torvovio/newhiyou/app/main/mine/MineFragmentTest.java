/*
 * Tests the Mine tab and holds helpers that other tests reuse: opening the tab, forcing a list to
 * lay out so its view holders exist, tapping a list item, and making a picked picture. tapItem
 * calls relayout, which calls forceLayout on the whole window tree before measuring. picture and
 * picked together build the result intent a gallery pick returns. The tests check the tab's
 * fields, the account popup's copy-to-clipboard, the do-not-disturb switch saved on the backend,
 * and the VIP gate on adding album photos.
 */
package com.torvovio.newhiyou.app.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.popmenu.PopAccountInfoFragment;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class MineFragmentTest extends AppTest {

    /** Taps the Mine tab of the main screen and returns its page. */
    public static MineFragment openMine(MainActivity main) {
        main.findViewById(R.id.maintab_mine).performClick();
        // Idling the main looper runs the tab switch's pending work before mMineFragment is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main.mMineFragment;
    }

    /**
     * Lays a list out again after a change, the window first and then the list in its place: the
     * host's windows are not shown here, so they do not lay themselves out.
     */
    public static void relayout(View list) {
        View root = list.getRootView();
        // Marks every view in the tree as needing layout, so views whose measure specs did not
        // change still lay out again instead of keeping stale children.
        forceLayout(root);
        DisplayMetrics metrics = list.getResources().getDisplayMetrics();
        // Measures the root at the full display size with EXACTLY specs and lays it out from 0,0
        // to that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        // Then the list alone is measured at its current width and height and laid out at its
        // current bounds, so its rows are placed for the adapter's present state.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /**
     * Calls forceLayout on the view and then, depth first, on every descendant.
     */
    static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forceLayout(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Taps the list's item at the position, as laid out now. */
    public static void tapItem(RecyclerView list, int position) {
        relayout(list);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        // Relaying out first is what keeps itemView from throwing a NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A small picture file in the app's cache, as a picker would hand it over. */
    public static File picture(String name) throws IOException {
        // The file sits in the application's cache dir and is overwritten if a file of that name
        // already exists.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        return file;
    }

    /** The gallery's answer when the file was picked. */
    public static Intent picked(File file) {
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        // PictureSelector's own putIntentResult builds the result intent, holding one LocalMedia
        // whose path is the file.
        return PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media)));
    }

    @Test
    public void theTabShowsMeAndTodaysFiguresAndMyAccountCopiesMyId() {
        MainActivity main = launch();
        MineFragment mine = openMine(main);
        // The id line has a space before the colon and none after it.
        assertEquals("ID :" + userId(), mine.tv_id.getText().toString());
        assertEquals("User" + userId(), mine.tv_name.getText().toString());
        // Today's figures arrive later. The earnings field counts as loaded once it starts with a
        // dollar sign.
        waitUntil("today's figures", () -> mine.tv_earnings_amount.getText().toString().startsWith("$"));

        mine.tv_copy_id.performClick();
        PopActivityGray pop = nextActivity(PopActivityGray.class);
        assertTrue(pop.currentFragment instanceof PopAccountInfoFragment);
        pop.findViewById(R.id.tv_copy_id).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The popup's copy button puts the user's id as the first item of the primary clip.
        assertEquals(userId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void doNotDisturbIsSavedOnTheServer() {
        MineFragment mine = openMine(launch());
        assertEquals("Closed", mine.tv_disturb.getText().toString());
        mine.switch_disturb.performClick();
        // The label flips at once on the tap, while the backend save is awaited until the user's
        // JSON holds disturb 2.
        assertEquals("Open", mine.tv_disturb.getText().toString());
        waitUntil("disturb saved", () -> server.userJson(userId()).contains("\"disturb\":2"));
    }

    @Test
    public void onlyAVipAddsPhotosToTheAlbum() throws IOException, InterruptedException {
        MainActivity main = launch();
        MineFragment mine = openMine(main);
        // The first tap, as a non-VIP, opens the RechargeVIP5 offer rather than the gallery.
        tapItem(mine.rc_photoes, 0);
        PopActivityGray offer = nextActivity(PopActivityGray.class);
        assertEquals(PopActivityGray.PopTypeEnum.RechargeVIP5, offer.getPopType());
        offer.finish();

        server.grantVip(userId());
        // Both storage permissions are granted before the second tap, which then starts the
        // gallery intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMine(main);
        // The VIP icon becoming visible is the sign that the app has taken in the grant.
        waitUntil("VIP known", () -> mine.icon_vip.getVisibility() == View.VISIBLE);
        // the tile takes one tap a second, by the wall clock
        Thread.sleep(1100);
        tapItem(mine.rc_photoes, 0);
        Intent gallery = nextStartedIntent();
        // Hands the main activity the gallery's OK result with one picked picture, under the
        // intent that the tap started.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, picked(picture("album.jpg")));
        shadowOf(Looper.getMainLooper()).idle();
        // The album grows from one tile to two.
        assertEquals(2, mine.mMineFragmentPhotoAdapter.getItemCount());
        // The upload finishes later, and the user's JSON then holds a /uploads/ path.
        waitUntil("the photo saved", () -> server.userJson(userId()).contains("/uploads/"));
    }
}
