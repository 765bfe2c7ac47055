/*
 * Lets the user pick one video from the gallery, compresses it to a low-quality MP4 in the app's
 * external cache directory, previews it, and uploads the compressed file. widgetClick either opens
 * the picker or asks for storage permission. onActivityResult receives the pick and starts
 * VideoCompress, whose onSuccess calls uploadPic. uploadPic posts the server's returned origin
 * string as an AuthEvent on the default EventBus. Each compression or upload failure hides the
 * spinner and opens a PopActivityGray tip, with its text under "hy_pk_tiprelease". The line and
 * circle progress bars are shared by the compression and upload callbacks.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api.ApiRequest;

import com.bumptech.glide.Glide;
import com.vincent.videocompressor.VideoCompress;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.base.GlideEngine;
import com.torvovio.newhiyou.app.common.log.MSLog;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.PhotoItem;
import com.torvovio.newhiyou.app.network.request.vos.UploadImageResultVos;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class AuthFaceFragment extends BaseFragment {

    /**
     * Request code passed to requestPermissions. afterRequestPermission treats any other code, or
     * a partial grant, as a refusal.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 100;
    public static final String TAG = "AuthFaceFragment";
    public TextView tv_confirm;
    public ImageView img_add_video;
    /**
     * pb_line tracks the compression percent: it is set to 0 on start and 100 on success.
     * pb_circle is shown when compression starts, and hidden when compression fails or when the
     * upload returns either way.
     */
    public ProgressBar pb_line;
    public ProgressBar pb_circle;

    /**
     * Returns the app's external cache directory when the context reports one. Otherwise it builds
     * the conventional path under external storage from the package name, e.g. package a.b gives
     * <external root>/Android/data/a.b/cache/.
     */
    public static File getExternalVideoDir(Context context) {

        if (context.getExternalCacheDir() != null) {
            return context.getExternalCacheDir();
        } else {
            String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
            return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        }
    }

    @Override
    public void initArgs(Bundle bundle) {
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_auth_face;
    }

    @Override
    public void initView() {
        // The fragment itself is the click listener for both views. Only img_add_video has a case
        // in widgetClick, so a tap on tv_confirm does nothing here.
        tv_confirm = findView(R.id.tv_confirm);
        img_add_video = findView(R.id.img_add_video);
        pb_line = findView(R.id.pb_progress);
        pb_circle = findView(R.id.progressbar);
        tv_confirm.setOnClickListener(this);
        img_add_video.setOnClickListener(this);
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {
        // Only a refusal is handled. A full grant does nothing by itself, so the user taps the
        // add-video image again to open the picker.
        if (requestCode != REQUEST_EXTERNAL_STORAGE || !isAllGranted) {
            Bundle bundle = new Bundle();
            bundle.putString("hy_pk_tiprelease", "You need give the permission, when do this job");
            PopActivityGray.startWithArgs(this.getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_add_video:
                // Without the storage permissions the picker is not opened, and the request's
                // outcome arrives in afterRequestPermission.
                if (this.checkPermissions()) {
                    // Single-select video picker. The request code must match the check in
                    // onActivityResult, or the result is dropped.
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofVideo())
                            .imageEngine(GlideEngine.getInstance())
                            .isCompress(true)
                            .compressQuality(30)
                            .minimumCompressSize(100)
                            .maxSelectNum(1)
                            .minSelectNum(1)
                            .imageSpanCount(4)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    PictureSelectionConfig.getInstance().requestedOrientation = (1);
                } else {
                    this.requestPermissions(this.getNeededPermissions(), REQUEST_EXTERNAL_STORAGE);
                }
                break;
        }
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    /**
     * Picks a file path for the selection in a fixed priority: compressed, cropped, Android Q
     * copy, real, original, then plain path. For example, with no compressed or cropped copy but
     * an Android Q copy, the Q path is returned. If all of them are null, the result is an empty
     * string, which is then handed to the compressor as its source.
     */
    private String getPath(LocalMedia media) {
        if (media.getCompressPath() != null) {
            return media.getCompressPath();
        } else if (media.getCutPath() != null) {
            return media.getCutPath();
        } else if (media.getAndroidQToPath() != null) {
            return media.getAndroidQToPath();
        } else if (media.getRealPath() != null) {
            return media.getRealPath();
        } else if (media.getOriginalPath() != null) {
            return media.getOriginalPath();
        } else if (media.getPath() != null) {
            return media.getPath();
        } else {
            return "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code, or from a cancelled picker, are ignored after the
        // superclass call.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // The picker is limited to one item, so this list normally holds a single video, but
            // each entry is processed the same way.
            List<LocalMedia> maxImageSize = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia media : maxImageSize) {
                PhotoItem item = new PhotoItem();
                item.setUrl(media.getPath());

                // The output file is videoDir's path with verify.mp4 appended. The same name is
                // used for every pick, and onSuccess rebuilds it to find the file to upload.
                File videoDir = getExternalVideoDir(mContext);

                pb_circle.setVisibility(View.VISIBLE);
                // Compression uses the library's low setting on the preferred source path. The
                // callbacks below drive the progress bars and start the next step.
                VideoCompress.compressVideoLow(getPath(media), videoDir.getPath() + "verify.mp4", new VideoCompress.CompressListener() {
                    @Override
                    public void onFail() {
                        MSLog.debug(TAG, "compress fail");
                        pb_circle.setVisibility(View.INVISIBLE);
                        Bundle bundle = new Bundle();
                        bundle.putString("hy_pk_tiprelease", "compress video fail, please try again");
                        PopActivityGray.startWithArgs(AuthFaceFragment.this.getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);
                    }

                    @Override
                    public void onProgress(float progress) {
                        // The float percent is made non-negative and truncated, so 42.7 sets the
                        // bar to 42.
                        pb_line.setProgress((int) Math.abs(progress));
                        MSLog.debug(TAG, "compress percent" + progress);
                    }

                    @Override
                    public void onStart() {
                        MSLog.debug(TAG, "compress start");
                        pb_line.setProgress(0);
                    }

                    @Override
                    public void onSuccess() {
                        MSLog.debug(TAG, "compress success");
                        pb_line.setProgress(100);

                        // The upload starts only after compression succeeds. On onFail the circle
                        // spinner is hidden and a tip is shown instead.
                        uploadPic(videoDir.getPath() + "verify.mp4");
                    }
                });

                // A missing context only skips the preview; compression has already been started
                // above.
                if (mContext == null) {
                    continue;
                }
                // The preview loads the picker's plain path, not the compressed copy.
                Glide.with(mContext).load(media.getPath()).into(img_add_video);


            }

        }
    }

    /**
     * Wraps the path in a File under the request parameter "file" and posts it to the upload
     * endpoint. The callback then decides between posting an AuthEvent and showing a tip.
     */
    private void uploadPic(String path) {
        File file = new File(path);
        MReqeust request = new MReqeust();
        request.addParam("file", file);
        ApiRequest.post("https://api.appserver.example/tool/upload_photos", request, new MCallback() {
            @Override
            public void success(String body) {
                UploadImageResultVos vos = Parsers.getUploadImageResultVos(body);

                // The spinner is hidden before the result is checked, so it goes away whether or
                // not the response is usable.
                pb_circle.setVisibility(View.INVISIBLE);
                // A response counts as failed when it can't be parsed, or when its origin string
                // is null or empty.
                if (vos == null || vos.getOrigin() == null || vos.getOrigin().length() <= 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("hy_pk_tiprelease", "Bad network, please try again");
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);
                } else {
                    // Posted on the default event bus; the 2, 2 arguments mark this as the video
                    // result, while AuthPhotoFragment uses 1, 1.
                    AuthEvent event = new AuthEvent(2, 2, vos.getOrigin());
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                pb_circle.setVisibility(View.INVISIBLE);
                Bundle bundle = new Bundle();
                // The tip appends the error message to a fixed prefix, e.g. the message timeout
                // gives "upload video fail,timeout".
                bundle.putString("hy_pk_tiprelease", "upload video fail," + message);
                PopActivityGray.startWithArgs(AuthFaceFragment.this.getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);
            }
        });
    }
}
