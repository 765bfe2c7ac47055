/*
 * Settings screen with four rows: app version, user agreement, privacy policy and customer
 * service. The version row shows the installed version name and starts an update check, unless the
 * application's update manager is already downloading. The agreement, policy and service rows need
 * the app config from UserManager. When it is not loaded yet, they request it and repeat the
 * action on success. The service row opens a view intent whose URI carries the app version, the
 * device model and the user's ID and nickname.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.MyWebActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.update.UpdateManager;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.Util;
import com.torvovio.newhiyou.app.widget.Navigationbar;
import com.torvovio.newhiyou.app.widget.TableViewCell;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import java.util.Locale;

public class SettingActivity extends BaseCallActivity {
    public Navigationbar navigationbar;
    public TableViewCell cell_version, cell_agreement, cell_privacy, cell_service;

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {
    }

    @Override
    public int initLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        // 让应用主题内容占据状态栏
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(option);
        // 设置状态栏颜色
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        navigationbar = (Navigationbar) findView(R.id.navigation_header_container);
        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cell_agreement = (TableViewCell) findView(R.id.cell_agreement);
        cell_privacy = (TableViewCell) findView(R.id.cell_policy);
        cell_version = (TableViewCell) findView(R.id.cell_version);
        cell_service = (TableViewCell) findView(R.id.cell_Service);

        // All four cells use the activity as their click listener, and widgetClick tells them
        // apart by view id.
        cell_agreement.setOnClickListener(this);
        cell_privacy.setOnClickListener(this);
        cell_version.setOnClickListener(this);
        cell_service.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.cell_version:
                // The update manager is stored on the application object, so it outlives this
                // screen. While it reports a download in progress, a tip popup is shown instead of
                // starting a second check.
                if (HiyouApplication.the().updateManager != null && HiyouApplication.the().updateManager.isDownloading()) {
                    Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease", "A version already updating in the background now");
                    PopActivityGray.startWithArgs(this, PopActivityGray.PopTypeEnum.Tip, bundle);
                } else {
                    // Otherwise any earlier manager is replaced by a new one bound to this
                    // activity before the check runs.
                    HiyouApplication.the().updateManager = 
					new UpdateManager(this);
                    HiyouApplication.the().updateManager.checkUpdate(true, null);
                }
                break;
            case R.id.cell_agreement:
                if (UserManager.getInstance().appConfigVos != null) {
                    MyWebActivity.startAct(this, UserManager.getInstance().appConfigVos.getUser_agreement(), "User Agreement");
                } else {
                    // This callback overrides only success, so MyWebActivity opens only when the
                    // request succeeds and the config is then present.
                    UserManager.getInstance().requestAppConfig(new MCallback() {
                        @Override
                        public void success(String data) {
                            if (UserManager.getInstance().appConfigVos != null) {
                                MyWebActivity.startAct(SettingActivity.this, UserManager.getInstance().appConfigVos.getUser_agreement(), "User Agreement");
                            }
                        }
                    });
                }
                break;
            case R.id.cell_policy:
                if (UserManager.getInstance().appConfigVos != null) {
                    MyWebActivity.startAct(this, UserManager.getInstance().appConfigVos.getPrivacy_policy(), "Privacy Policy");
                } else {
                    // Same pattern as the agreement row, but with the privacy policy URL and
                    // title.
                    UserManager.getInstance().requestAppConfig(new MCallback() {
                        @Override
                        public void success(String data) {
                            if (UserManager.getInstance().appConfigVos != null) {
                                MyWebActivity.startAct(SettingActivity.this, UserManager.getInstance().appConfigVos.getPrivacy_policy(), "Privacy Policy");
                            }
                        }
                    });
                }
                break;
            case R.id.cell_Service:
                if (UserManager.getInstance().appConfigVos != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The URI is the customer_service string followed directly by "hiyou," and
                    // then, separated by commas, the app version, the device model, "ID:" with the
                    // user id and "Name:" with the nickname. For example, a config value C gives
                    // "Chiyou,<version>,<model>,ID:<id>,Name:<nickname>".
                    intent.setData(Uri.parse(String.format(Locale.getDefault(), "%shiyou,%s,%s,ID:%s,Name:%s", UserManager.getInstance().appConfigVos.getCustomer_service(), Util.getAppVersionName(), android.os.Build.MODEL, UserManager.getInstance().getUser().getUser_id(), UserManager.getInstance().getUser().getNickname())));
                    startActivity(intent);
                } else {
                    UserManager.getInstance().requestAppConfig(new MCallback() {
                        @Override
                        public void success(String data) {
                            if (UserManager.getInstance().appConfigVos != null) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                // Builds the same intent as above once the fetched config is in
                                // place.
                                intent.setData(Uri.parse(String.format(Locale.getDefault(), "%shiyou,%s,%s,ID:%s,Name:%s", UserManager.getInstance().appConfigVos.getCustomer_service(), Util.getAppVersionName(), android.os.Build.MODEL, UserManager.getInstance().getUser().getUser_id(), UserManager.getInstance().getUser().getNickname())));
                                startActivity(intent);
                            }
                        }
                    });
                }

                break;
        }
    }

    /**
     * Reads the versionName of this app's package from the PackageManager; if the package lookup
     * fails, it logs and returns the empty string.
     */
    public static String getLocalVersionName(Context mContext) {
        String localVersion = "";
        try {
            PackageInfo packageInfo = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    @Override
    public void initData() {
        // This uses cell_version, so initView must have run before it.
        cell_version.setSubTitle(getLocalVersionName(this));
    }

    /**
     * The messaging and call callbacks from here to the end are no-op overrides on this screen.
     */
    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember fromMember) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember fromMember) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String channelName) {

    }

    @Override
    public void onFacePositionChanged(int i, int i1, IRtcEngineEventHandler.AgoraFacePositionInfo[] agoraFacePositionInfos) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
    }
}
