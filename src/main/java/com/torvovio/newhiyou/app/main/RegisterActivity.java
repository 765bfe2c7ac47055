/*
 * Collects a new profile (nickname, avatar, gender and birthday), saves it to the server and then
 * opens MainActivity. initView binds the views and builds the policy links. initData sets an
 * 18-year-old default birthday and a default nickname from the current user, and the user listener
 * refreshes that nickname when a login arrives. Choosing a picture uploads it at once and keeps
 * the returned origin path in headerPath, and picking a date updates age and birthDay. Confirm
 * resolves the nickname and registers a user first if none exists; saveUser then posts these
 * members, reloads the user's info and moves to the main page.
 */
package com.torvovio.newhiyou.app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseActivity;
import com.torvovio.newhiyou.app.common.log.MSLog;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.UploadImageResultVos;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;
import com.torvovio.newhiyou.app.widget.TableViewCell;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelectActivity;

import app.api.ApiRequest;
import app.util.AppUtil;

import io.agora.rtc.IRtcEngineEventHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

//注册
public class RegisterActivity extends BaseActivity {
    public static final String TAG = "RegisterActivity";

    public CardView cv_header;
    public ImageView img_header, img_camera;
    public EditText et_name;
    public TextView tv_male, tv_female;
    public TextView tv_policy,tv_confirm;
    public TableViewCell cell_age;
    public ProgressBar progressBar;

    /**
     * defaultName starts empty so the hint and the nickname fallback work before any user is
     * known; nickName, headerPath and age are filled by confirm, a successful upload and the date
     * picker.
     */
    public String defaultName = "", nickName, headerPath, age;
    /**
     * Birthday sent to the server as the parsed date divided by 1000; initData sets it to 18 years
     * before today.
     */
    public long birthDay;

    @Override
    public int initLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        int version = android.os.Build.VERSION.SDK_INT;
        // 透明状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        cv_header = (CardView) findView(R.id.cv_header);
        img_header = (ImageView) findView(R.id.poster_image);
        img_camera = (ImageView) findView(R.id.img_camera);
        // Camera badge stays hidden until a picture has been chosen in onActivityResult.
        img_camera.setVisibility(View.INVISIBLE);
        et_name = (EditText) findView(R.id.et_name);
        // The hint is cleared while the name field has focus and set back to defaultName when
        // focus leaves it.
        et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ((v == et_name) && hasFocus) {
                    et_name.setHint("");
                } else {
                    et_name.setHint(defaultName);
                }
            }
        });

        tv_male = (TextView) findView(R.id.tv_male);
        tv_female = (TextView) findView(R.id.tv_female);
        cell_age = (TableViewCell) findView(R.id.cell_age);
        tv_policy = (TextView) findView(R.id.tv_policy);
        // The policy links need URLs from the app config. If the config is not loaded yet, it is
        // requested and the same text is built in the callback; the text is left unset if the
        // config is still null then.
        if(UserManager.getInstance().appConfigVos != null){
            SpannableString spannableString = new SpannableString("By continuing you agree to the User Agreement And Privacy Policy");
            // In the 64-character text, indices 31 to 45 cover "User Agreement" and 50 to 64 cover
            // "Privacy Policy", so changing the wording means recounting both ranges.
            spannableString.setSpan(new URLSpan(UserManager.getInstance().appConfigVos.getUser_agreement()),31,45,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new URLSpan(UserManager.getInstance().appConfigVos.getPrivacy_policy()),50,64,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_policy.setText(spannableString);
            // LinkMovementMethod is what makes the URLSpans clickable.
            tv_policy.setMovementMethod(LinkMovementMethod.getInstance());
        }else {
            UserManager.getInstance().requestAppConfig(new MCallback() {
                @Override
                public void success(String result) {
                    if(UserManager.getInstance().appConfigVos != null){
                        SpannableString spannableString = new SpannableString("By continuing you agree to the User Agreement And Privacy Policy");
                        spannableString.setSpan(new URLSpan(UserManager.getInstance().appConfigVos.getUser_agreement()),31,45,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new URLSpan(UserManager.getInstance().appConfigVos.getPrivacy_policy()),50,64,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_policy.setText(spannableString);
                        tv_policy.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            });
        }
        tv_confirm = (TextView) findView(R.id.tv_confirm);
        progressBar = (ProgressBar) findView(R.id.progressbar);

        cv_header.setOnClickListener(this);
        et_name.setOnClickListener(this);
        img_header.setOnClickListener(this);
        // Male is selected by default, and onClick keeps the two gender views mutually exclusive.
        tv_male.setSelected(true);
        tv_male.setOnClickListener(this);
        tv_female.setSelected(false);
        tv_female.setOnClickListener(this);
        cell_age.setOnClickListener(this);

        tv_confirm.setOnClickListener(this);
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void initData() {
        // The listener is registered so that a login arriving later can still supply the default
        // nickname.
        UserManager.getInstance().registerUserListener(mUserListener);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1 so the string matches the MM pattern.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        age = "18";
        // For today's year Y, month M and day D this builds "(Y-18).M.D", which matches the
        // default age of "18".
        String defaultyearString = String.format(Locale.getDefault(), "%d.%d.%d",
                year - 18, month, day);
        birthDay = DateUtil.parseTime(defaultyearString, "yyyy.MM.dd") / 1000;

        // With no user yet, defaultName stays empty until the user listener fills it.
        User currentUser = UserManager.getInstance().getUser();
        if (currentUser != null) {
            defaultName = currentUser.getNickname();
        }
        et_name.setHint(defaultName);
    }

    /**
     * Updates defaultName and the hint on each login, posting the change through runOnUiThread
     * because it touches a view; logout needs no action here.
     */
    public final UserManager.UserListener mUserListener = new UserManager.UserListener() {
        @Override
        public void onUserLogin(final User user) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    defaultName = user.getNickname();
                    et_name.setHint(defaultName);
                }
            });
        }

        @Override
        public void onUserLogout() {

        }
    };

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first, and only the gender toggles are handled here; every other id
        // falls to default.
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_male://Man
                tv_male.setSelected(true);
                tv_female.setSelected(false);
                break;
            case R.id.tv_female://Woman
                tv_male.setSelected(false);
                tv_female.setSelected(true);
                break;
            default:break;
        }
    }

    @Override
    public void widgetClick(View view) {
        int id = view.getId();
        // The fragment reference always holds null, so the picker is always started from this
        // activity with request code 0x15, asking for a 1:1 crop of 200 by 200.
        if (id == R.id.poster_image) {//select head image
            WeakReference<Activity> weakReference = new WeakReference<>(this);
            WeakReference<Fragment> weakReferenceFragment = new WeakReference<Fragment>(null);
            //Choose  picture
            Activity activity = weakReference.get();
            Fragment fragment = weakReferenceFragment.get();
            Intent intent = new Intent(activity, PictureSelectActivity.class);
            intent.putExtra("enable_crop", true);
            intent.putExtra("crop_width", 200);
            intent.putExtra("crop_Height", 200);
            intent.putExtra("ratio_Width", 1);
            intent.putExtra("ratio_Height", 1);
            if (fragment != null) {
                fragment.startActivityForResult(intent, 0x15);
            } else {
                activity.startActivityForResult(intent, 0x15);
            }
        } else if (id == R.id.cell_age) {//date of birth
            // The date picker's result comes back under request code 0x800.
            PopActivityGray.startForResult(this, PopActivityGray.PopTypeEnum.Date, 0x800);
        } else if (id == R.id.et_name) {//user nick name
            // Tapping the field clears the hint only when it is empty.
            if (et_name.getText().toString().length() <= 0) {
                et_name.setHint("");
            }
        } else if (id == R.id.tv_confirm) {//submit commit
            // The button stays disabled during submission and is re-enabled on each failure path,
            // so one tap cannot start two submissions.
            tv_confirm.setEnabled(false);

            nickName = et_name.getText().toString();
            // Typed text wins, and an empty field falls back to defaultName; when both are empty,
            // a tip is shown and nothing is sent.
            nickName = nickName.length() > 0 ? nickName : defaultName;
            if (nickName.length() <= 0) {
                Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease", "Please setting a nickname");
                PopActivityGray.startWithArgs(this, PopActivityGray.PopTypeEnum.Tip, bundle);
                tv_confirm.setEnabled(true);
                return;
            }
            // With no local user, one is registered first and the profile is saved only if
            // registration returns a user. A null result enables the confirm button again.
            if (UserManager.getInstance().getUser() != null) {
                saveUser();
            } else {
                UserManager.getInstance().register(new UserManager.UserCallBack() {
                    @Override
                    public void onResult(User user) {
                        if (user != null) {
                            saveUser();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_confirm.setEnabled(true);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Requires a current user, since user_id is read from it. The avatar is whatever headerPath
     * holds at that moment, which is null if no upload has succeeded yet.
     */
    private void saveUser() {
        MReqeust request = new MReqeust();
        MSLog.debug(TAG, "save User start");
        request.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        MSLog.debug(TAG, "user_id" + UserManager.getInstance().getUser().getUser_id());
        request.addParam("nickname", nickName);
        request.addParam("avatar", headerPath);
        // Sex is coded 2 when male is selected and 1 otherwise.
        request.addParam("sex", tv_male.isSelected() ? 2 : 1);
        request.addParam("birthday", birthDay);

        // The progress bar stays visible until the save fails or succeeds.
        progressBar.setVisibility(View.VISIBLE);

        ApiRequest.post("https://api.service.example/user/save_profile", request, new MCallback() {
            @Override
            public void onError(int code, final String msg) {
                super.onError(code, msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure hides the progress, re-enables confirm and shows the server
                        // message in a tip popup.
                        progressBar.setVisibility(View.GONE);
                        tv_confirm.setEnabled(true);
                        Bundle bundle = new Bundle();
                        bundle.putString("hy_pk_tiprelease", msg);
                        PopActivityGray.startWithArgs(RegisterActivity.this, PopActivityGray.PopTypeEnum.Tip, bundle);
                    }
                });
            }

            @Override
            public void onFinshed() {
            }

            public void success(String result) {
                // Registration is marked complete in private shared preferences before the user
                // info is reloaded.
                HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putBoolean("sp_hiyou_already_registerrelease", true).apply();
                progressBar.setVisibility(View.GONE);
                // Navigation happens only in onFinshed, so the main page opens once the info
                // request ends, whether it succeeded or not.
                UserManager.getInstance().requestMineUserInfo(new MCallback() {
                    @Override
                    public void onFinshed() {
                        super.onFinshed();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goToMainPage();
                                tv_confirm.setEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void success(String result) {
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cropped results are decoded from their file path, and uncropped ones are shown from
        // their URI, whose path is then used for the upload. In both cases the camera badge
        // appears and the upload starts at once.
        if (requestCode == 0x15) {//choose picture
            if (data != null) {
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                if (pictureBean != null) {
                    if (pictureBean.isCut()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(pictureBean.getPath());
                        img_header.setImageBitmap(bitmap);
                        clipImagePath = pictureBean.getPath();
                    } else {
                        img_header.setImageURI(pictureBean.getUri());
                        clipImagePath = pictureBean.getUri().getPath();
                    }
                    img_camera.setVisibility(View.VISIBLE);
                    uploadPic();
                }
            }
        } else if (requestCode == 0x800) {//date of birth
            // Only result code 4097 with data counts as a chosen date. The age is shown as given,
            // and birthDay changes only when a date string is present.
            if (resultCode == 4097 && data != null) {
                String date = data.getStringExtra("date");
                age = data.getStringExtra("age");
                cell_age.setSubTitle(age);

                if (date != null) {
                    birthDay = DateUtil.parseTime(date, "yyyy.MM.dd") / 1000;
                }
            }
        }
    }

    /**
     * Local path of the chosen picture, set in onActivityResult and read by uploadPic.
     */
    public String clipImagePath;

    /**
     * Uploads the file at clipImagePath. A parsed result with a non-empty origin becomes
     * headerPath; a null result or empty origin shows a retry tip and leaves headerPath unchanged.
     */
    private void uploadPic() {
        MReqeust request = new MReqeust();
        request.addParam("file", new File(clipImagePath));
        ApiRequest.post("https://api.service.example/tool/upload_photos", request, new MCallback() {
            @Override
            public void onError(int code, final String msg) {
                super.onError(code, msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        // The error tip prefixes the server message with a fixed upload-failure
                        // text.
                        bundle.putString("hy_pk_tiprelease", AppUtil.newBuilder("upload pic fail ,").append(msg).toString());
                        PopActivityGray.startWithArgs(RegisterActivity.this, PopActivityGray.PopTypeEnum.Tip, bundle);
                    }
                });

            }

            @Override
            public void success(String result) {
                UploadImageResultVos uploadImageResultVos = Parsers.getUploadImageResultVos(result);
                if (uploadImageResultVos == null || uploadImageResultVos.getOrigin() == null || uploadImageResultVos.getOrigin().length() <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease", "upload pic fail, please try again");
                            PopActivityGray.startWithArgs(RegisterActivity.this, PopActivityGray.PopTypeEnum.Tip, bundle);
                        }
                    });
                } else {
                    headerPath = uploadImageResultVos.getOrigin();
                }
            }
        });
    }


    public void goToMainPage() {
        MSLog.debug(TAG, "goToMainPage start");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish drops registration from the back stack, so Back from the main page does not
        // return here.
        finish();
    }

    @Override
    public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] faces) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }
}
