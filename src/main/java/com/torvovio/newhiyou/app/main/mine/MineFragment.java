/*
 * Builds the "mine" profile tab: it binds the profile, album, anchor-statistics and settings rows,
 * fills them from the cached user in UserManager, and routes each row tap through widgetClick to
 * another screen or pop-up. The album strip is backed by dataArrPhoto, which both the adapter and
 * onActivityResult modify. Each picked image goes through uploadPic, then saveUserPic. The
 * do-not-disturb switch is saved with saveDisturb and updates the cached user on success. The
 * fragment registers with EventBus from onCreate to onDestroy, and each UserInfoEvent re-runs
 * refreshUser on the main thread.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.base.GlideEngine;
import com.torvovio.newhiyou.app.main.message.CallRecordActivity;
import com.torvovio.newhiyou.app.main.message.FeedBackActivity;
import com.torvovio.newhiyou.app.main.message.FollowActivity;
import com.torvovio.newhiyou.app.main.message.MyFavouriteTagActivity;
import com.torvovio.newhiyou.app.main.message.UserInfoEvent;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.AnchorStatTodayVos;
import com.torvovio.newhiyou.app.network.request.vos.PhotoItem;
import com.torvovio.newhiyou.app.network.request.vos.UploadImageResultVos;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.KKToast;
import com.torvovio.newhiyou.app.util.Util;
import com.torvovio.newhiyou.app.widget.ScaleFrameLayout;
import com.torvovio.newhiyou.app.widget.TableViewCell;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

//我的Fragment页面
public class MineFragment extends BaseFragment {

    /**
     * Request code passed to requestPermissions when storage access is missing;
     * afterRequestPermission compares against it.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 100;
    public static final int REQUEST_CODE_SELECT_IMG = 1;
    /**
     * Upper bound for one gallery pick; minSelectNum is 1, so a single pick returns between 1 and
     * 9 images.
     */
    public static final int MAX_SELECT_COUNT = 9;
    public RecyclerView rc_photoes;
    public MineFragmentPhotoAdapter mMineFragmentPhotoAdapter;
    /**
     * Backing list handed by reference to MineFragmentPhotoAdapter. refreshUser seeds it from the
     * user's photos only while it is empty, and onActivityResult inserts new picks at the front,
     * so the adapter must be notified after every change.
     */
    public ArrayList<PhotoItem> dataArrPhoto = new ArrayList<>();


    // 个人资料栏目
    public TableViewCell cell_homepage;
    /**
     * Its selected and activated states are toggled in refreshUser to switch the card's look
     * between anchor, VIP and plain user.
     */
    public ConstraintLayout cl_center_info;
    public ImageView img_zhubo;
    public CircleImageView img_header;
    public TextView tv_name;
    public TextView tv_id;
    public TextView tv_copy_id;
    public ImageView icon_vip;
    public TextView tv_time_left;
    public ScaleFrameLayout sfl_join_club;
    public TextView tv_join_club;
    public TableViewCell cell_Call_Record;
    public TableViewCell cell_disturb;
    public Switch switch_disturb;
    public TextView tv_disturb;
    public TableViewCell cell_MyFavourite;
    public TableViewCell cell_Follow;
    public TableViewCell cell_feedback;
    public TableViewCell cell_service;
    public TableViewCell cell_auth;
    public TableViewCell cell_account;
    public TableViewCell cell_wallet;
    public TableViewCell cell_album;
    public TableViewCell cell_privacy;
    public TableViewCell cell_setting;
    // 任务中心
    public TableViewCell cell_task;

    // 主播统计
    public LinearLayout ll_anchor_stat;
    public TableViewCell cell_stat;
    public TextView tv_earnings_amount;   // 今日总收益
    public TextView tv_calls_amount;      // 视频通话次数
    public TextView tv_time_amount;       // 视频总时间
    public TextView tv_rate_amount;       // 接通率
    public TextView tv_message_amount;    //文字聊天数
    public TextView tv_chatup_amount;     //Chat up聊天数


    @Override
    public int initLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initArgs(Bundle bundle) {
    }

    /**
     * refreshUser writes into views and the adapter created in initView, so those must exist
     * before this runs; requestStat is sent for every user even though the stats block may be
     * hidden later.
     */
    @Override
    public void initData() {
        requestStat();

        User user = UserManager.getInstance().getUser();
        refreshUser(user);
    }

    @Override
    public void initView() {

        cell_homepage = findView(R.id.cell_homepage);    // 主页
        cl_center_info = findView(R.id.mine_center_info);   // 个人信息
        img_zhubo = findView(R.id.img_zhubo);
        img_header = findView(R.id.poster_image);   // 头像
        tv_name = findView(R.id.tv_name);  // 昵称
        tv_id = findView(R.id.tv_id);   // ID
        tv_copy_id = findView(R.id.tv_copy_id);  // 复制ID
        icon_vip = findView(R.id.icon_vip); //vip标志
        tv_time_left = findView(R.id.tv_time_left);   //vip倒计时
        sfl_join_club = findView(R.id.sfl_join_club);   //加入团队
        tv_join_club = findView(R.id.tv_join_club);   // 加入团队

        cell_Call_Record = findView(R.id.cell_Call_Record);  // 通话记录
        cell_disturb = findView(R.id.cell_disturb);
        switch_disturb = findView(R.id.switch_disturb);
        tv_disturb = findView(R.id.tv_disturb);
        cell_MyFavourite = findView(R.id.cell_MyFavourite);
        cell_Follow = findView(R.id.cell_follow);
        cell_feedback = findView(R.id.cell_feedback);  // 反馈
        cell_auth = findView(R.id.cell_auth);
        cell_account = findView(R.id.cell_Account);  // 我的账号
        cell_wallet = findView(R.id.cell_Wallet);  // 我的钱包
        cell_album = findView(R.id.cell_MyAlbum);  // 我的相册
        cell_privacy = findView(R.id.cell_AlbumPrivacy);  // 相册权限
        cell_setting = findView(R.id.cell_Setting);  // 设置
        cell_task = findView(R.id.cell_task);  // 任务中心

        ll_anchor_stat = findView(R.id.ll_anchor_stat);   // 主播统计
        cell_stat = findView(R.id.cell_stat);  // 主播统计
        tv_earnings_amount = findView(R.id.tv_earnings_amount);
        tv_calls_amount = findView(R.id.tv_calls_amount);
        tv_time_amount = findView(R.id.tv_time_amount);
        tv_rate_amount = findView(R.id.tv_rate_amount);
        tv_message_amount = findView(R.id.tv_message_amount);
        tv_chatup_amount = findView(R.id.tv_chatup_amount);

        cell_service = findView(R.id.cell_Service);  // 客服
        // 隐藏客服
        if (UserManager.getInstance().getUser().getIs_pay_user() == 2){
            cell_service.setVisibility(View.GONE);
        }

        rc_photoes = findView(R.id.rc_view);  // 相册
        // Horizontal, non-reversed layout, so the album scrolls sideways with index 0 at the left
        // edge.
        rc_photoes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mMineFragmentPhotoAdapter = new MineFragmentPhotoAdapter(dataArrPhoto);
        mMineFragmentPhotoAdapter.setOnItemClickListener(new MineFragmentPhotoAdapter.OnItemClickListener() {
            @Override
            public void onClickAddImage() {

                // 非VIP用户不能上传照片
                if (AppUtil.getVipStatus() != 1 && AppUtil.getAnchorStatus() != 2) {
                    Bundle extras = AppUtil.bundleOf("start_act_data_two", "Only VIP users can upload photoes");
                    // Uses the same request code 2048 as the join-club pop-up in widgetClick.
                    PopActivityGray.startWithArgsForResult(getContext(), PopActivityGray.PopTypeEnum.RechargeVIP5, extras, 2048);
                    return;
                }

                // When permission is missing, the request is sent and nothing else happens;
                // afterRequestPermission does not reopen the gallery, so the user has to tap add
                // again after granting.
                if (checkPermissions()) {   //有获取系统相册的权限就opengallery
                    // Images are compressed at quality 30, except files under the minimum compress
                    // size of 100, and shown four per row; the result comes back to
                    // onActivityResult under PictureConfig.CHOOSE_REQUEST.
                    PictureSelector.create(MineFragment.this)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.getInstance())
                            .isCompress(true)
                            .compressQuality(30)
                            .minimumCompressSize(100)
                            .maxSelectNum(MAX_SELECT_COUNT)
                            .minSelectNum(1)
                            .imageSpanCount(4)   // 每行四张图片显示
                            .forResult(PictureConfig.CHOOSE_REQUEST);

                    // Written on the shared PictureSelectionConfig singleton after the request is
                    // built, forcing the picker screen to portrait.
                    PictureSelectionConfig.getInstance().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }else {
                    requestPermissions(getNeededPermissions(), REQUEST_EXTERNAL_STORAGE);
                }
            }

            @Override
            public void onItemClick(int position) {
                // Rebuilds a LocalMedia list from every album entry, using the remote URL as the
                // path, so the tapped position indexes the same entry in the preview.
                List<LocalMedia> images = new ArrayList<>();
                for (int i = 0; i < dataArrPhoto.size(); i++) {
                    PhotoItem bean = dataArrPhoto.get(i);
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(bean.getUrl());
                    images.add(localMedia);
                }

                // Opens the full-screen preview at the tapped position with downloading turned
                // off.
                PictureSelector.create(MineFragment.this)
                        .themeStyle(R.style.picture_default_style)
                        .isNotPreviewDownload(true)
                        .imageEngine(GlideEngine.getInstance())
                        .openExternalPreview(position, images);

                // Same portrait override as the picker, applied to the preview screen.
                PictureSelectionConfig.getInstance().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        });
        rc_photoes.setAdapter(mMineFragmentPhotoAdapter);

        // 个人资料
        cell_homepage.setOnClickListener(this);

        cl_center_info.setOnClickListener(this);
        tv_copy_id.setOnClickListener(this);
        tv_join_club.setOnClickListener(this);

        cell_auth.setOnClickListener(this);
        cell_wallet.setOnClickListener(this);
        cell_album.setOnClickListener(this);
        cell_privacy.setOnClickListener(this);
        cell_setting.setOnClickListener(this);
        cell_account.setOnClickListener(this);
        cell_task.setOnClickListener(this);

        cell_stat.setOnClickListener(this);
        cell_Call_Record.setOnClickListener(this);
        // 勿扰模式
        cell_disturb.setOnClickListener(this);
        switch_disturb.setOnClickListener(this);

        // 我的收藏
        cell_MyFavourite.setOnClickListener(this);
        // 我的关注
        cell_Follow.setOnClickListener(this);

        // 反馈
        cell_feedback.setOnClickListener(this);

        // 客服
        cell_service.setOnClickListener(this);

        // appConfigVos is a cached config; when it is already loaded the task row is decided at
        // once, otherwise the config is fetched and the same exchange_vip == 1 test runs in the
        // callback.
        if (UserManager.getInstance().appConfigVos != null) {
            // 是否开启任务中心入口
            if (UserManager.getInstance().appConfigVos.getExchange_vip() == 1) {
                cell_task.setVisibility(View.VISIBLE);
            }else {
                cell_task.setVisibility(View.GONE);
            }
        }else {
            UserManager.getInstance().requestAppConfig(new MCallback() {
                @Override
                public void success(String body) {
                    if (UserManager.getInstance().appConfigVos.getExchange_vip() == 1) {
                        cell_task.setVisibility(View.VISIBLE);
                    }else {
                        cell_task.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {
        // The tip appears whenever the result is for another request code or any storage
        // permission was refused; a full grant for REQUEST_EXTERNAL_STORAGE shows nothing.
        if (requestCode != REQUEST_EXTERNAL_STORAGE || !isAllGranted) {
            Bundle extras = AppUtil.bundleOf("hy_pk_tiprelease", "You need give the permission, when do this job");
            PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, extras);
        }
    }

    @Override
    public String[] getNeededPermissions() {
        // Both storage permissions are requested together, so isAllGranted is true only if the
        // user allows both.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 相册选择结果
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia localMedia : localMediaList) {
                PhotoItem imageBean = new PhotoItem();
                // The album thumbnail shows the picker's plain path, while the upload uses
                // getPath, which prefers the compressed file.
                imageBean.setUrl(localMedia.getPath());

                // Each selected image starts its own upload, so picking three images sends three
                // independent upload and save chains.
                uploadPic(getPath(localMedia));

                // Inserting at index 0 puts the newest pick first: picking A, B and C onto an
                // album holding X gives C, B, A, X. The item is shown before its upload finishes.
                dataArrPhoto.add(0, imageBean);
                //通知刷新
                mMineFragmentPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    // 勿扰模式的相关操作
    private void saveDisturb(int select) {
        // select is 2 to turn do-not-disturb on and 1 to turn it off, matching the value
        // refreshUser reads back through getDisturb().
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        mReqeust.addParam("disturb", select);

        ApiRequest.post("https://api.app.example/user/save_profile", mReqeust, new MCallback() {
            @Override
            public void success(String body) {
                KKToast.show("save success", 2);

                // 刷新用户数据
                User user = UserManager.getInstance().getUser();
                // Writing the new value into the cached user lets later refreshUser calls keep the
                // switch in the saved state.
                user.setDisturb(select);
                UserManager.getInstance().setUser(user);
            }

            @Override
            public void onFinshed() {
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);

                // By the time this runs the tap has already toggled the switch, so flipping it
                // puts it back to the state before the failed save.
                switch_disturb.setChecked(!switch_disturb.isChecked());

                Bundle extras = new Bundle();
                extras.putString("hy_pk_tiprelease", "save failed, try again later");
                PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, extras);
            }
        });
    }

    // 保存用户的图片数组
    private void saveUserPic(String url){
        // Sends a one-element list, so for a URL u the images parameter is the JSON text ["u"].
        ArrayList<String> photos = new ArrayList<>();
        photos.add(url);

        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        mReqeust.addParam("images", new Gson().toJson(photos));

        ApiRequest.post("https://api.app.example/tool/save_image", mReqeust, new MCallback() {
            @Override
            public void success(String body) {
                KKToast.show("save OK", 0);

            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);

                Bundle extras11 = new Bundle();
                extras11.putString("hy_pk_tiprelease", "upload pic fail, " + message);
                PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, extras11);
            }
        });
    }

    // 上传一张图片
    private void uploadPic(String path) {
        // Sends the image file as the file parameter; on success the returned origin URL is passed
        // to saveUserPic, so storing the picture on the profile only happens after the upload
        // succeeds.
        final File file = new File(path);

        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("file", file);

        ApiRequest.post("https://api.app.example/tool/upload_photos", mReqeust, new MCallback() {
            @Override
            public void success(String body) {

                UploadImageResultVos vos = Parsers.getUploadImageResultVos(body);
                // A parse failure, a missing origin and an empty origin are all treated alike: the
                // tip is shown and saveUserPic is not called.
                if (vos == null || vos.getOrigin() == null || vos.getOrigin().length() <= 0) {
                    Bundle extras = AppUtil.bundleOf("hy_pk_tiprelease", "upload pic fail, please try again");
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, extras);
                } else {
                    saveUserPic(vos.getOrigin());
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);

                Bundle extras11 = new Bundle();
                extras11.putString("hy_pk_tiprelease" , "upload pic fail ," + message);

                PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, extras11);
            }
        });

    }

    //返回图片路径
    private String getPath(LocalMedia media) {
        // Tries candidate paths in a fixed order: compressed, then cropped, then the Android Q
        // copy, real, original and plain path. The first non-null one wins, and an empty string
        // comes back if all are null.
        if (media.getCompressPath() != null) {   // 优先使用压缩后的路径
            return media.getCompressPath();
        }
        if (media.getCutPath() != null) {
            return media.getCutPath();
        }
        if (media.getAndroidQToPath() != null) {
            return media.getAndroidQToPath();
        }
        if (media.getRealPath() != null) {
            return media.getRealPath();
        }
        if (media.getOriginalPath() != null) {
            return media.getOriginalPath();
        }
        if (media.getPath() != null) {
            return media.getPath();
        }
        return "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the subscription alive for
        // the whole fragment lifetime, not just while the view is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode is needed because refreshUser touches views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        User user = UserManager.getInstance().getUser();
        refreshUser(user);
    }

    /**
     * Fetches today's anchor figures for the current user and fills the six stat labels; nothing
     * is changed when parsing fails or the request errors.
     */
    public void requestStat(){
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        ApiRequest.post("https://api.app.example/anchor/stats", mReqeust, new MCallback() {
            @Override
            public void success(String body) {

                AnchorStatTodayVos vos = Parsers.getAnchorStat(body);
                if (vos != null) {
                    // The income is printed after a dollar sign as returned, so an income of 12.5
                    // shows "$12.5"; the other labels print their values with %s unchanged.
                    tv_earnings_amount.setText(String.format(Locale.getDefault(), "$%s", vos.getIncome_usd()));
                    tv_calls_amount.setText(String.format(Locale.getDefault(), "%s", vos.getCalls()));
                    tv_time_amount.setText(String.format(Locale.getDefault(), "%s", vos.getVideo_total_time()));
                    tv_rate_amount.setText(String.format(Locale.getDefault(), "%s", vos.getCall_conn_rate()));
                    // The message label shows chat_up_message and the chat-up label shows
                    // chat_up_gift.
                    tv_message_amount.setText(String.format(Locale.getDefault(), "%s", vos.getChat_up_message()));
                    tv_chatup_amount.setText(String.format(Locale.getDefault(), "%s", vos.getChat_up_gift()));
                }

            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }
        });
    }
    //刷新用户个人信息
    private void refreshUser(User user) {
        // With no user there is nothing to show, so the views keep their current content.
        if (user == null) return;
        //设置头像
        if (getContext() != null) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.child_icon_teacher_default_head);
            Glide.with(getContext())
                    .load(user.getAvatar())
                    .apply(requestOptions)
                    .into(img_header);
        }

        //设置相册
        if (dataArrPhoto.size() <= 0) {
            // Seeding only while the list is empty keeps repeated UserInfoEvents from duplicating
            // photos; once the list has entries, later photo changes on the user are not merged
            // in.
            List<PhotoItem> list = user.getPhotos();
            dataArrPhoto.addAll(list);
            mMineFragmentPhotoAdapter.notifyDataSetChanged();
        }

        // 设置昵称
        tv_name.setText(user.getNickname());

        // 设置ID和勿扰
        tv_id.setText(String.format(Locale.getDefault(), "ID :%s", user.getUser_id()));
        // Only disturb value 2 checks the switch; any other value, including 1 and 0, leaves it
        // unchecked, and the label follows the switch.
        switch_disturb.setChecked(user.getDisturb() == 2 ? true : false);

        tv_disturb.setText(switch_disturb.isChecked() ? "Open" : "Closed");

        // 是否是VIP 显示特效
        if (user.getIs_zhubo() == 2) {    //主播
            // For is_zhubo 2 the VIP badge and countdown stay invisible but keep their space,
            // while the join-club button is removed from layout entirely.
            icon_vip.setVisibility(View.INVISIBLE);
            cl_center_info.setSelected(true);   //android:state_selected="true"
            tv_time_left.setVisibility(View.INVISIBLE);
            img_zhubo.setVisibility(View.VISIBLE);
            sfl_join_club.setVisibility(View.GONE);
        } else { //普通用户 需要根据VIP ,SVIP先不处理
            cl_center_info.setSelected(false);
            img_zhubo.setVisibility(View.GONE);
            // For is_vip 0 the join-club button is hidden only when sex is 1; otherwise its
            // visibility is left as it was.
            if (user.getIs_vip() == 0) {  //不是VIP
                icon_vip.setVisibility(View.INVISIBLE);
                cl_center_info.setActivated(false);   //android:state_activated="false"
                tv_time_left.setVisibility(View.INVISIBLE);
                if (user.getSex() == 1) {
                    sfl_join_club.setVisibility(View.GONE);
                }
            } else {
                icon_vip.setVisibility(View.VISIBLE);
                cl_center_info.setActivated(true);
                tv_time_left.setVisibility(View.VISIBLE);
                sfl_join_club.setVisibility(View.GONE);
            }
        }

        // 判断是否是主播
        if (user.getIs_zhubo() == 2 || user.getSex() == 1) {
            cell_wallet.setVisibility(View.GONE);
        }else {
            cell_wallet.setVisibility(View.VISIBLE);
        }

        // cell_auth shows only for a user of sex 1 who is not yet an anchor, the one who can be
        // certified; everyone else has it hidden.
        if (user.getSex() == 1 || user.getIs_zhubo() == 2) {
            //判断是否是主播
            cell_auth.setVisibility(user.getIs_zhubo() == 2 ? View.GONE : View.VISIBLE);
            // The stats block mirrors the auth branch: it is hidden for sex 1 or is_zhubo 2 and
            // shown for everyone else, which matches where requestStat's labels are meant to be
            // seen.
            ll_anchor_stat.setVisibility(View.GONE);
        } else {
            cell_auth.setVisibility(View.GONE);
            ll_anchor_stat.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Single click handler for every view registered in initView, switched on view id; the copy-ID
     * label and the account row share one case.
     */
    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.cell_homepage:  //主页
                if (getActivity() != null) {
                    Bundle extras = new Bundle();
                    // The current user's id is passed under this key so MineCenterActivity opens
                    // on the user's own page.
                    extras.putString("hy_pk_user_idrelease", UserManager.getInstance().getUser().getUser_id());
                    startActivity(getContext(), MineCenterActivity.class, extras);
                }
                break;
            case R.id.tv_join_club:  // 加入团队
                if (getContext() != null) {
                    PopActivityGray.startForResult(getContext(), PopActivityGray.PopTypeEnum.RechargeVIP5, 2048);
                }
                break;
            case R.id.tv_copy_id:   // 帐号
            case R.id.cell_Account:
                if (getActivity() != null) {
                    PopActivityGray.start(getActivity(), PopActivityGray.PopTypeEnum.AccountInfo);
                }
                break;
            case R.id.mine_center_info:
                if (getActivity() != null) {
                    startActivity(getActivity(), UserActivity.class);
                }
                break;

            case R.id.cell_MyFavourite:
                if (getActivity() != null) {
                    startActivity(getActivity(), MyFavouriteTagActivity.class);
                }
                break;
            case R.id.cell_Call_Record:
                if (getActivity() != null) {
                    startActivity(getActivity(), CallRecordActivity.class);
                }
                break;
            case R.id.cell_follow:
                if (getActivity() != null) {
                    startActivity(getActivity(), FollowActivity.class);
                }
                break;
            case R.id.cell_Wallet:
                if (getActivity() != null) {
                    startActivity(getActivity(), RechargeDiamondActivity.class);
                }
                break;
            case R.id.cell_auth:
                if (getActivity() != null) {
                    startActivity(getActivity(), AuthActivity.class);
                }
                break;
            case R.id.cell_task:  // 任务中心
                if (getActivity() != null) {
                    startActivity(getActivity(), MineFreeActivity.class);
                }
                break;
            case R.id.cell_Service:  // 客服
                // The view URI is the configured customer_service prefix followed directly by
                // "hiyou", app version, device model, user id and nickname, comma-separated; a
                // prefix P, version 1.0 and model M1 give "Phiyou,1.0,M1,ID:7,Name:<nickname>".
                if (UserManager.getInstance().appConfigVos != null) {
                    final Intent intent= new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    final Uri uri = Uri.parse(String.format(Locale.getDefault(), "%shiyou,%s,%s,ID:%s,Name:%s", UserManager.getInstance().appConfigVos.getCustomer_service(), Util.getAppVersionName(), Build.MODEL, UserManager.getInstance().getUser().getUser_id(), UserManager.getInstance().getUser().getNickname()));
                    intent.setData(uri);
                    startActivity(intent);
                }else {
                    // When the config is missing it is fetched first, and the same URI is built
                    // only if the fetch actually filled appConfigVos.
                    UserManager.getInstance().requestAppConfig(new MCallback() {
                        @Override
                        public void success(String body) {
                            if (UserManager.getInstance().appConfigVos != null) {
                                final Intent intent= new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                final Uri uri = Uri.parse(String.format(Locale.getDefault(), "%shiyou,%s,%s,ID:%s,Name:%s", UserManager.getInstance().appConfigVos.getCustomer_service(), Util.getAppVersionName(), Build.MODEL, UserManager.getInstance().getUser().getUser_id(), UserManager.getInstance().getUser().getNickname()));
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }
                    });
                }
                break;
            case R.id.cell_feedback:
                if (getActivity() != null) {
                    startActivity(getActivity(), FeedBackActivity.class);
                }
                break;
            case R.id.cell_Setting:
                if (getActivity() != null) {
                    startActivity(getActivity(), SettingActivity.class);
                }
                break;
            case R.id.cell_stat:   // 主播统计
                if (getActivity() != null) {
                    startActivity(getActivity(), AnchorStatActivity.class);
                }
                break;

            case R.id.switch_disturb: // 开启或者关闭勿扰
                // The click arrives after the switch has toggled itself, so isChecked is already
                // the new state; the label changes at once and saveDisturb flips the switch back
                // if the save fails.
                if (switch_disturb.isChecked()) {
                    tv_disturb.setText("Open");
                    saveDisturb(2);
                } else {
                    tv_disturb.setText("Closed");
                    saveDisturb(1);
                }
                break;
        }
    }
}
