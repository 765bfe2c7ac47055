/*
 * Lets the user write a moment of up to 150 characters, pick gallery images and post them. Each
 * pick is capped so the list reaches at most four images. Picked images go into dataArrPhoto,
 * which the horizontal adapter displays and which the preview and upload steps read. Tapping tv_ok
 * uploads every image on a background thread and waits on mCountDown until each upload callback
 * has finished. It then posts the text with the comma-joined uploaded URLs on the UI thread; with
 * no images it posts at once.
 */
package com.torvovio.newhiyou.app.main.message;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.base.GlideEngine;
import com.torvovio.newhiyou.app.main.mine.PostMomentPhotoAdapter;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.PhotoItem;
import com.torvovio.newhiyou.app.network.request.vos.UploadImageResultVos;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray.PopTypeEnum;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.KKToast;
import com.torvovio.newhiyou.app.widget.Navigationbar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import app.api.ApiRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PostMomentActivity extends BaseCallActivity {

    public Navigationbar navigationbar;
    public TextView tv_current_position;
    public EditText et_text;
    public RecyclerView rc_photoes;
    /**
     * Local image paths shown by the adapter, newest pick first; the adapter is given this same
     * list, so changes here appear after a notify.
     */
    public ArrayList<PhotoItem> dataArrPhoto =new ArrayList<>();
    public PostMomentPhotoAdapter mPostMomentPhotoAdapter;
    public TextView tv_ok;
    public ProgressDialog progressDialog;

    /**
     * Remote URLs collected from successful uploads; it is cleared at the start of each post so
     * earlier attempts do not leak in.
     */
    public ArrayList<String> photoes = new ArrayList<>();

    /**
     * Created anew for each post with one count per image; each upload's onFinshed counts it down.
     */
    public CountDownLatch mCountDown;


    @Override
    public int initLayout() {
        return R.layout.activity_post_moment;
    }

    @Override
    public void initView() {

        // Lays the content out behind a transparent status bar, so the layout itself must leave
        // room for that bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
            // Lay out behind a transparent status bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        navigationbar = findView(R.id.navigation_header_container);
        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostMomentActivity.this.finish();
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Posting");

        tv_current_position = findView(R.id.tv_current_position);
        et_text = findView(R.id.inputComment);
        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Truncates over-long input and keeps the counter in step. Pasting 160 characters cuts
            // the text to 150 and shows 150. The setText call fires this method again, but 150 is
            // not over the limit, so it does not recurse further.
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if ( text.length() > 150 ){
                    text = text.substring(0, 150);
                    et_text.setText(text);
                    KKToast.show("The up Limited is 150",Toast.LENGTH_SHORT);
                }
                if ( text!=null && text.length()>0 ){
                    tv_current_position.setText(""+text.length());
                }else{
                    tv_current_position.setText("0");
                }
            }
        });

        rc_photoes = findView(R.id.rc_view);
        rc_photoes.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        mPostMomentPhotoAdapter = new PostMomentPhotoAdapter(dataArrPhoto);
        mPostMomentPhotoAdapter.setOnItemClickListener(new PostMomentPhotoAdapter.OnItemClickListener() {
            @Override
            public void onClickAddImage() {
                if( checkPermissions() ){
                    // 进入相册
                    PictureSelector.create(PostMomentActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.getInstance())
                            .isCompress(true)
                            .compressQuality(30)
                            .minimumCompressSize(100)
                            .maxSelectNum( 4-dataArrPhoto.size() )// 最大图片选择数量
                            .minSelectNum(1)// 最小选择数量
                            .imageSpanCount(4)// 每行显示个数
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    // Sets portrait orientation on the selector's shared config instance after the
                    // picker is launched.
                    PictureSelectionConfig.getInstance().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }else{
                    ActivityCompat.requestPermissions( PostMomentActivity.this, getNeededPermissions(), REQUEST_EXTERNAL_STORAGE);
                }
            }

            @Override
            public void onItemClick(int position) {
                List<LocalMedia> imgList = new ArrayList<>();
                for ( int i =0; i < dataArrPhoto.size(); i ++ ){
                    PhotoItem item = dataArrPhoto.get(i);
                    LocalMedia data = new LocalMedia();
                    data.setPath(item.getUrl());
                    imgList.add(data);
                }
                // 预览图片
                PictureSelector.create(PostMomentActivity.this)
                        .themeStyle(R.style.picture_default_style)
                        .isNotPreviewDownload(true)
                        .imageEngine(GlideEngine.getInstance())
                        .openExternalPreview(position, imgList);
                PictureSelectionConfig.getInstance().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        });
       rc_photoes.setAdapter(mPostMomentPhotoAdapter);

        tv_ok = findView(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
    }

    /**
     * Request code passed with the storage permission request in onClickAddImage.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 100;

    @Override
    public String[] getNeededPermissions() {
        // Both write and read storage permissions are requested together before the gallery may
        // open.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size()>0 ){
                        for ( LocalMedia lm : selectList ){
                            PhotoItem item = new PhotoItem();
                            item.setUrl(getPath(lm));
                            // Inserting at index 0 puts later items ahead: picking A then B yields
                            // B, A.
                            dataArrPhoto.add(0, item);
                            mPostMomentPhotoAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Returns the first non-null path in this order: compressed, cropped, Android Q copy, real,
     * original, plain. It returns an empty string when all of them are null.
     */
    private String getPath( LocalMedia media ){
        String path= "";
        if ( media.getCompressPath()!=null ){
            path = media.getCompressPath();
        }else if ( media.getCutPath()!=null ){
            path = media.getCutPath();
        }else if ( media.getAndroidQToPath()!=null ){
            path = media.getAndroidQToPath();
        }else if( media.getRealPath()!=null ){
            path = media.getRealPath();
        }else if(media.getOriginalPath()!=null){
            path = media.getOriginalPath();
        }else if(media.getPath()!=null){
            path = media.getPath();
        }
        return path;
    }

    @Override
    public void widgetClick(View v) {
        if ( v.getId()==R.id.tv_ok ){
            if ( et_text.getText().toString().length() <= 0 ){
                KKToast.show("You need to type in something before post",Toast.LENGTH_LONG);
                return ;
            }
            progressDialog.show();
            photoes.clear();
            if ( dataArrPhoto.size()>0 ){
                // Uploads run off the UI thread because await blocks until every upload callback
                // has counted down.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mCountDown=new CountDownLatch(dataArrPhoto.size());
                        for ( PhotoItem item : dataArrPhoto ){
                            uploadPic( item.getUrl() );
                        }
                        try {
                            mCountDown.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posts only when every image produced a URL. With three images
                                // and one failed upload, two URLs are present, so the dialog
                                // closes and a network toast appears instead.
                                if ( photoes.size() == dataArrPhoto.size() ){
                                    postMoment( TextUtils.join( ",", photoes ), et_text.getText().toString() );
                                }else{
                                    progressDialog.dismiss();
                                    KKToast.show("Bad network, try again later",Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                }).start();
            }else{
                // With no images, posts straight away with an empty images value, and no latch is
                // created for this post.
                postMoment("",et_text.getText().toString());
            }
        }
    }

    /**
     * Sends one file to the upload endpoint. A usable origin URL is appended to photoes, and any
     * other response shows a tip popup. The latch count drops in onFinshed, so the waiting thread
     * resumes once every upload has reached it.
     */
    private void uploadPic( String path ){
        File file = new File(path );
        MReqeust params = new MReqeust();
        params.addParam("file", file);
        ApiRequest.post("https://api.service.example/tool/upload_photos", params, new MCallback() {

            @Override
            public void success(String result) {
                UploadImageResultVos vos = Parsers.getUploadImageResultVos(result);
                if ( vos!=null && vos.getOrigin()!=null && vos.getOrigin().length()>0 ){
                    photoes.add(vos.getOrigin());
                }else{
                    Bundle bd = new Bundle();
                    bd.putString("hy_pk_tiprelease","upload pic fail, please try again");
                    PopActivityGray.startWithArgs(PostMomentActivity.this, PopTypeEnum.Tip, bd);
                }
            }

            @Override
            public void onFinshed() {
                super.onFinshed();
                mCountDown.countDown();
            }


            @Override
            public void onError(int code, String err) {
                super.onError(code, err);
                Bundle bd = new Bundle();
                bd.putString("hy_pk_tiprelease", "upload pic fail ,"+err);
                PopActivityGray.startWithArgs(PostMomentActivity.this, PopTypeEnum.Tip, bd);
            }
        });
    }

    /**
     * Sends the current user's id, the comma-joined image URLs and the text. On success it toasts
     * and closes the screen, and once the request finishes the progress dialog is dismissed.
     */
    private void postMoment( String photoes, String content ){
        MReqeust params = new MReqeust();
        params.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        params.addParam("images", photoes);
        params.addParam("content", content);
        ApiRequest.post("https://api.service.example/moment/post", params, new MCallback() {
            @Override
            public void success(String result) {
                KKToast.show("Post Successful",Toast.LENGTH_LONG);
                finish();
            }

            @Override
            public void onFinshed() {
                super.onFinshed();
                // mCountDown is null when nothing has been uploaded yet, so the guard skips the
                // count for a text-only post.
                if ( mCountDown!=null ){
                    mCountDown.countDown();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onError(int code, String err) {
                super.onError(code, err);
                Bundle bd = new Bundle();
                bd.putString("hy_pk_tiprelease", "post failed ,"+err);
                PopActivityGray.startWithArgs(PostMomentActivity.this, PopTypeEnum.Tip, bd);
            }
        });
    }

    /**
     * The call-related callbacks from here to the end are overrides left empty, so these events
     * have no effect on this screen.
     */
    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onFacePositionChanged(int i, int i1, IRtcEngineEventHandler.AgoraFacePositionInfo[] agoraFacePositionInfos) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String s) {

    }
}
