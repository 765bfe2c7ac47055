/*
 * Shows the signed-in user's profile as a list of tappable cells and sends each edit to the
 * server. On opening, the cells are filled from the user cached in UserManager, and an EventBus
 * user-info event fills them again. All text fields share one input view: the tapped cell's id is
 * kept in type, and the typed text comes back through commentViewSendComment into saveUser. A new
 * photo goes through the picker, then the upload call, then a save that carries only the new
 * avatar. A birthday comes back from a date pop-up as an activity result. After a successful save,
 * the cached user is updated and stored back in UserManager.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.util.AppUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import app.api.ApiRequest;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.main.message.UserInfoEvent;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.UploadImageResultVos;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;
import com.torvovio.newhiyou.app.util.KKToast;
import com.torvovio.newhiyou.app.util.ViewUtil;
import com.torvovio.newhiyou.app.widget.Navigationbar;
import com.torvovio.newhiyou.app.widget.TableViewCell;
import com.torvovio.newhiyou.app.widget.commentView.ChildCommentView;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelectActivity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the comment-view callbacks so the shared text input can report a finished edit back
 * to this screen.
 */
public class UserActivity extends BaseCallActivity implements  ChildCommentView.commentViewHeightChange{


    /**
     * Local path of the picked image, set in onActivityResult before uploadPic reads it; after a
     * successful avatar save it also becomes the cached user's avatar.
     */
    public String clipImagePath;
    /**
     * Server path of the uploaded avatar, taken from the upload response; nothing here clears it,
     * so once set, every later saveUser call in this activity also sends it as avatar.
     */
    public String headerPath;
    /**
     * Id of the cell whose text is being edited; widgetClick sets it and commentViewSendComment
     * passes it to saveUser, which uses it to pick the request field.
     */
    public int type;
    public ConstraintLayout rootView;
    public TableViewCell cell_photo;
    public TableViewCell cell_name;
    public TableViewCell cell_sign;
    public TableViewCell cell_height;
    public TableViewCell cell_weight;
    public TableViewCell cell_id;
    public TableViewCell cell_gender;
    public TableViewCell cell_age;
    public TableViewCell cell_purpose;
    public TableViewCell cell_expectation;
    public Navigationbar navigationbar;
    /**
     * Shared text input for all text cells, attached to rootView in initView; its send events
     * arrive through the commentViewHeightChange methods below.
     */
    public ChildCommentView childCommentView;

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }


    @Override
    public void onFacePositionChanged(final int imageWidth, final int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] faces) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {
    }

    @Override
    public void onRtcStats(final IRtcEngineEventHandler.RtcStats stats) {
    }

    @Override
    public String[] getNeededPermissions() {
        // This screen asks for no runtime permissions.
        return new String[0];
    }


    @Override
    public int initLayout() {
        return R.layout.activity_user;
    }

    @Override
    public void initData() {
        // refreshUser writes into the cells, so they must already be bound by initView.
        refreshUser(UserManager.getInstance().getUser());
    }


    @SuppressLint("NewApi")
    @Override
    public void initView() {
        // Lets the content draw behind the status bar with stable insets; together with the
        // transparent color set next, the header shows through the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        navigationbar = findView(R.id.navigation_header_container);
        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserActivity.this.finish();
            }
        });
        cell_photo = findView(R.id.cell_photo);
        cell_name = findView(R.id.cell_nickname);
        cell_sign = findView(R.id.cell_sign);
        cell_id = findViewById(R.id.cell_id);
        cell_gender = findView(R.id.cell_gender);
        cell_age = findView(R.id.cell_age);
        cell_height = findView(R.id.cell_height);
        cell_weight = findView(R.id.cell_weight);
        cell_expectation = findView(R.id.cell_expectation);
        cell_purpose = findView(R.id.cell_purpose);
        // Registers this activity as the click listener for the editable cells; cell_id gets no
        // listener, so the id can be viewed but not edited.
        cell_photo.setOnClickListener(this);
        cell_name.setOnClickListener(this);
        cell_sign.setOnClickListener(this);
        cell_height.setOnClickListener(this);
        cell_weight.setOnClickListener(this);
        cell_age.setOnClickListener(this);
        cell_expectation.setOnClickListener(this);
        cell_purpose.setOnClickListener(this);
        cell_gender.setOnClickListener(this);

        // The input view is created in code and attached to the layout root; setting this activity
        // as its listener routes each send to commentViewSendComment.
        childCommentView = new ChildCommentView(UserActivity.this);
        rootView = findView(R.id.root);
        childCommentView.attachToRoot(rootView);
        childCommentView.setUpCommentViewListener(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Pairs with the unregister in onDestroy so the bus keeps no reference to a destroyed
        // screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent userEvent) {
        // The event's own data is not read; the cells are refilled from the cached user, on the
        // main thread as the subscription asks.
        refreshUser(UserManager.getInstance().getUser());
    }

    @Override
    public void widgetClick(View view) {
        // Each text cell stores its id in type and then opens the input prefilled with the current
        // value, so the later send is saved under the right field; gender and age open pop-ups
        // instead.
        switch (view.getId()) {
            case R.id.cell_photo: {
                // Opens the picture picker with a square crop
                WeakReference<Activity> mContext = new WeakReference<>(UserActivity.this);
                WeakReference<Fragment> mFragment = new WeakReference<>(null);
                Activity mActivity = mContext.get();
                Fragment mFragmentdata = mFragment.get();
                // Request code 21 is matched in onActivityResult; the crop extras ask for a 200 by
                // 200 result at a 1:1 ratio.
                Intent MPic = new Intent(mActivity, PictureSelectActivity.class);
                MPic.putExtra("enable_crop", true);
                MPic.putExtra("crop_width", 200);
                MPic.putExtra("crop_Height", 200);
                MPic.putExtra("ratio_Width", 1);
                MPic.putExtra("ratio_Height", 1);
                if (mFragmentdata != null) {
                    mFragmentdata.startActivityForResult(MPic, 21);
                } else {
                    mActivity.startActivityForResult(MPic, 21);
                }
            }
            break;
            case R.id.cell_gender:
                // Started without a request code, so onActivityResult here receives no gender
                // result.
                PopActivityGray.start(UserActivity.this, PopActivityGray.PopTypeEnum.SexChange);
                break;
            case R.id.cell_age:
                // Request code 2048 pairs with result code 4097 in onActivityResult, which reads
                // the date and age extras.
                PopActivityGray.startForResult(UserActivity.this, PopActivityGray.PopTypeEnum.Date,2048);
                break;
            case R.id.cell_nickname: {
                type = R.id.cell_nickname;
                childCommentView.showCommentInput("Nick name", UserManager.getInstance().getUser().getNickname());
            }
            break;
            case R.id.cell_expectation:
                type = R.id.cell_expectation;
                childCommentView.showCommentInput("Expectation", UserManager.getInstance().getUser().getExpectation());
                break;
            case R.id.cell_height:
                type = R.id.cell_height;
                childCommentView.showCommentInput("Height", UserManager.getInstance().getUser().getHeight());
                break;
            case R.id.cell_purpose:
                type = R.id.cell_purpose;
                childCommentView.showCommentInput("Dating purpose", UserManager.getInstance().getUser().getDating_purpose());
                break;
            case R.id.cell_sign:
                type = R.id.cell_sign;
                childCommentView.showCommentInput("Introduction", UserManager.getInstance().getUser().getIntroduction());
                break;
            case R.id.cell_weight:
                type = R.id.cell_weight;
                childCommentView.showCommentInput("Weight", UserManager.getInstance().getUser().getWeight());
            default:
                break;
        }
    }

    /**
     * Returns early when no user is cached, so the cells keep whatever they showed before.
     */
    private void refreshUser(User user) {
        if (user == null) {
            return;
        }
        // The placeholder shows while the avatar loads; after a photo save, the avatar value here
        // is the local cropped file path rather than a server path.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.child_icon_teacher_default_head);
        RequestBuilder<Drawable> request = Glide.with(UserActivity.this).load(user.getAvatar());
        request.apply(options);
        request.into(cell_photo.posterImage);

        cell_name.setSubTitle(user.getNickname());
        cell_sign.setSubTitle(user.getIntroduction());
        cell_height.setSubTitle(user.getHeight());
        cell_weight.setSubTitle(user.getWeight());
        cell_purpose.setSubTitle(user.getDating_purpose());
        cell_expectation.setSubTitle(user.getExpectation());
        cell_id.setSubTitle(user.getUser_id());
        // Sex 1 shows Female; any other value, such as 0 or 2, shows Male.
        cell_gender.setSubTitle(user.getSex()==1?"Female":"Male");
        cell_age.setSubTitle(user.getAge());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bm;
        if (requestCode == 21) {
            if (data != null) {
                // The picker returns a PictureBean under picture_result; when there is no data or
                // no bean, nothing is shown and no upload starts.
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                if (pictureBean != null) {
                    // A cropped picture is a file on disk, so it is decoded from its path; an
                    // uncropped one is shown from its URI, and its path is taken from that URI.
                    if (pictureBean.isCut()) {
                        bm = BitmapFactory.decodeFile(pictureBean.getPath());
                        cell_photo.posterImage.setImageBitmap(bm);
                        clipImagePath = pictureBean.getPath();
                    } else {
                        cell_photo.posterImage.setImageURI(pictureBean.getUri());
                        clipImagePath = pictureBean.getUri().getPath();
                    }
                    // The upload starts right after the preview is set; if the upload fails, the
                    // preview stays on screen.
                    uploadPic();
                }
            }
        }
       else if (requestCode==2048&&resultCode==4097){
           if (data!=null){
               String date = data.getStringExtra("date");
               String age = data.getStringExtra("age");
               // The age is written to the cell before the save because the save's success handler
               // copies it from this cell into the cached user.
               cell_age.setSubTitle(age);
               // The birthday is sent in seconds
               saveUser(""+DateUtil.parseTime(date,"yyyy.MM.dd")/1000l,R.id.cell_age);
           }
        }

    }

    /**
     * Builds one profile-save request: user_id always, the text under the field name chosen by
     * type, and avatar whenever headerPath is set. With null text, as after a photo upload, only
     * user_id and avatar go out. Example: type cell_height with text 180 sends height=180 along
     * with user_id.
     */
    private void saveUser(final String text, final int type) {
        MReqeust params = new MReqeust();
        AppUtil.addUserParam(params, "user_id");
        if (text!= null){
            switch (type){
                case R.id.cell_age:{
                    params.addParam("birthday",text);
                }
                break;
                case R.id.cell_nickname:{
                    params.addParam("nickname",text);
                }
                break;
                case R.id.cell_expectation: {
                    params.addParam("expectation",text);
                }
                break;
                case R.id.cell_height:{
                    params.addParam("height",text);
                }
                break;
                case R.id.cell_purpose:{
                    params.addParam("dating_purpose",text);
                }
                break;
                case R.id.cell_sign:{
                    params.addParam("introduction",text);
                }
                break;
                case R.id.cell_weight:{
                    params.addParam("weight",text);
                }
                default:
                    break;
            }
        }
        if (headerPath != null) {
            params.addParam("avatar",headerPath);
        }

        ApiRequest.post("https://api.app.example/user/save_profile",params,new MCallback(){
            @Override
            public void success(String success) {
                // On success, the cached user is changed to match what was sent and then stored
                // back through UserManager.
                KKToast.show("save success", 2);
                ViewUtil.hideKeyboard(childCommentView);
                User user = UserManager.getInstance().getUser();
                if (text!= null){
                    switch (type){
                        case R.id.cell_nickname:{
                            user.setNickname(text);
                        }
                        break;
                        case R.id.cell_expectation: {
                            user.setExpectation(text);
                        }
                        break;
                        case R.id.cell_height:{
                            user.setHeight(text);
                        }
                        break;
                        case R.id.cell_purpose:{
                            user.setDating_purpose(text);
                        }
                        break;
                        case R.id.cell_sign:{
                            user.setIntroduction(text);
                        }
                        break;
                        case R.id.cell_weight:{
                            user.setWeight(text);
                        }
                        break;
                        // The age is copied from the cell text set before the save, not worked out
                        // from the birthday value that was sent.
                        case R.id.cell_age:
                            user.setAge(cell_age.getSubTitle().toString());
                        default:
                            break;
                    }
                    }
                // Needs both paths: the server received the uploaded path, but the cached avatar
                // is set to the local cropped file path.
                if (headerPath != null&&clipImagePath!=null) {
                    user.setAvatar(clipImagePath);
                }
                UserManager.getInstance().setUser(user);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                // On failure, only a tip pop-up is shown; the cached user is not changed.
                Bundle v = AppUtil.bundleOf("hy_pk_tiprelease", "save profile failed, try again later");
                PopActivityGray.startWithArgs(UserActivity.this, PopActivityGray.PopTypeEnum.Tip, v);
            }

            @Override
            public void onFinshed() {

            }
        });
    }

    private void uploadPic() {

        MReqeust params = new MReqeust();
        // Posts the picked file under the name file, so clipImagePath must be set before this
        // call.
        params.addParam("file",new File(clipImagePath));
        ApiRequest.post("https://api.app.example/tool/upload_photos",params,new MCallback(){
            @Override
            public void success(String success) {
                UploadImageResultVos vos = Parsers.getUploadImageResultVos(success);
                // The upload counts as done only when the parsed result has a non-empty origin;
                // that path becomes headerPath, and saveUser(null, 0) then saves it as the avatar
                // without touching any text field.
                if (vos!=null&&vos.getOrigin()!=null&&vos.getOrigin().length()>0){
                    headerPath = vos.getOrigin();
                    saveUser(null,0);
                }else {
                    Bundle v = AppUtil.bundleOf("hy_pk_tiprelease", "upload pic fail, please try again");
                    PopActivityGray.startWithArgs(UserActivity.this, PopActivityGray.PopTypeEnum.Tip, v);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                Bundle v = AppUtil.bundleOf("hy_pk_tiprelease", "upload pic fail, please try again");
                PopActivityGray.startWithArgs(UserActivity.this, PopActivityGray.PopTypeEnum.Tip, v);
            }
        });
    }

    @Override
    public void onFileMessageReceived(RtmFileMessage fileMessage, RtmChannelMember fromMember) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage imageMessage, RtmChannelMember fromMember) {

    }
    @Override
    public void commentViewHeightStandUp(int Y1, int Y2) {
    }
    @Override
    public void commentViewHeightSitDown() {

    }
    @Override
    public void commentViewSendComment(String comment) {
       // Saves the text under the field of the last tapped cell, because type still holds that
       // cell's id from widgetClick.
       saveUser(comment,type);
    }

    @Override
    public void commentViewSendCommentEmpty() {

    }

}
