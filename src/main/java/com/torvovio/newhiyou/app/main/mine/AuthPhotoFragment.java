/*
 * Lets the user pick one image from the gallery, previews it and uploads it right away, with no
 * compression step of its own. widgetClick opens the picker when storage permission is held, and
 * otherwise requests it. onActivityResult takes the pick, shows the spinner and calls uploadPic
 * with the preferred path. A non-empty origin from the server is posted on the default EventBus as
 * AuthEvent(1, 1, origin). Failures open a PopActivityGray tip, with its text under
 * "hy_pk_tiprelease".
 */
package com.torvovio.newhiyou.app.main.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api.ApiRequest;

import com.bumptech.glide.Glide;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.base.GlideEngine;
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

public class AuthPhotoFragment extends BaseFragment {

    /**
     * Shared with afterRequestPermission: a result for another code, or one with any permission
     * denied, shows the permission tip.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 100;
    public ImageView img_add_photo;
    public TextView tv_confirm;
    public ProgressBar pb_circle;


    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int initLayout() {
        return R.layout.fragment_auth_photo;
    }

    @Override
    public void initView() {
        img_add_photo = this.findView(R.id.img_add_photo);
        tv_confirm = findView(R.id.tv_confirm);

        pb_circle = findView(R.id.progressbar);

        // The fragment is the listener for both views, but widgetClick only handles img_add_photo.
        img_add_photo.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {
        // A full grant opens nothing by itself; the user taps img_add_photo again to reach the
        // picker.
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
            case R.id.img_add_photo:
                if (this.checkPermissions()) {
                    // The request code must match onActivityResult. isCompress lets the picker
                    // itself produce a compressed copy, which getPath prefers.
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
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
     * Uses the same priority order as the video fragment: compressed, cropped, Android Q copy,
     * real, original, plain path, else an empty string. When the picker's own compression ran, the
     * compressed path wins, so the compressed copy is the one uploaded.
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

        // Cancelled picks and other request codes fall through with no upload.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> maxImageSize = PictureSelector.obtainMultipleResult(data);

            for (LocalMedia media : maxImageSize) {
                PhotoItem item = new PhotoItem();

                item.setUrl(media.getPath());
                // The spinner is made visible before each upload starts.
                pb_circle.setVisibility(View.VISIBLE);
                // The upload and the preview use different paths: the upload takes getPath, and
                // the preview below loads media.getPath().
                uploadPic(getPath(media));

                // A null context skips only the preview; the upload has already been sent.
                if (mContext == null) {
                    continue;
                }
                Glide.with(mContext).load(media.getPath()).into(img_add_photo);


            }

        }
    }

    /**
     * Posts the file under the request parameter "file". On success the parsed origin becomes an
     * AuthEvent; otherwise a tip is shown.
     */
    private void uploadPic(String path) {
        File file = new File(path);
        MReqeust request = new MReqeust();
        request.addParam("file", file);
        ApiRequest.post("https://api.appserver.example/tool/upload_photos", request, new MCallback() {
            @Override
            public void success(String body) {
                UploadImageResultVos vos = Parsers.getUploadImageResultVos(body);
                // No parsed result, or a null or empty origin, counts as a failed upload even when
                // the call itself succeeded.
                if (vos == null || vos.getOrigin() == null || vos.getOrigin().length() <= 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("hy_pk_tiprelease", "upload pic fail, please try again");
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);
                } else {
                    AuthEvent event = new AuthEvent(1, 1, vos.getOrigin());
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                Bundle bundle = new Bundle();
                // The error message is appended after the fixed prefix, e.g. timeout gives "upload
                // pic fail, timeout".
                bundle.putString("hy_pk_tiprelease", "upload pic fail, " + message);
                PopActivityGray.startWithArgs(AuthPhotoFragment.this.getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);
            }
        });
    }
}
