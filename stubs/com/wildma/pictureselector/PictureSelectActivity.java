/*
 * Stand-in for wildma PictureSelector (com.wildma.pictureselector), not the real library. An
 * activity with no screen of its own: it lets the user pick an image through the system picker
 * (ACTION_GET_CONTENT) and returns a PictureBean under "picture_result". With the extra
 * "enable_crop" it crops the centre of the image to the ratio "ratio_Width":"ratio_Height",
 * scales it to "crop_width" x "crop_Height", saves it as a JPEG in the cache folder and returns
 * that file (isCut() true). A cancelled or unreadable pick ends with RESULT_CANCELED.
 */
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PictureSelectActivity extends Activity {

    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        // Only the picker is offered here; the library's own dialog also lets the user take a
        // photo with the camera.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, PICK);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PictureBean picture = null;
        if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            picture = getIntent().getBooleanExtra("enable_crop", false) ? crop(uri) : new PictureBean(null, uri, false);
        }
        if (picture != null) {
            setResult(RESULT_OK, new Intent().putExtra("picture_result", picture));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private PictureBean crop(Uri uri) {
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (source == null || source.getWidth() == 0 || source.getHeight() == 0) {
            return null;
        }
        Intent intent = getIntent();
        int ratioWidth = Math.max(1, intent.getIntExtra("ratio_Width", 1));
        int ratioHeight = Math.max(1, intent.getIntExtra("ratio_Height", 1));
        int width = source.getWidth();
        int height = width * ratioHeight / ratioWidth;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * ratioWidth / ratioHeight;
        }
        // The crop area is fixed at the centre here, whereas the library opens a crop screen where
        // the user chooses it.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, Math.max(1, width), Math.max(1, height));
        int cropWidth = intent.getIntExtra("crop_width", 0);
        int cropHeight = intent.getIntExtra("crop_Height", 0);
        if (cropWidth > 0 && cropHeight > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, cropWidth, cropHeight, true);
        }
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return new PictureBean(file.getAbsolutePath(), Uri.fromFile(file), true);
    }
}
