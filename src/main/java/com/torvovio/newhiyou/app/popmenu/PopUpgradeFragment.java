/*
 * Upgrade prompt. Tapping confirm sends builds from two channel codes to the app's store page in a
 * market app or browser. Other channels download the update in-app once storage permissions are
 * granted. While started, the fragment is registered on EventBus, and each DownloadProgressEvent
 * updates the progress bar and percentage label on the main thread. A permission request that is
 * denied, or that carries another code, opens a gray tip pop.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.DownloadProgressEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopUpgradeFragment extends BaseFragment implements View.OnClickListener {

    public ProgressBar progressBar;
    public TextView progressText;
    public TextView confirmText;

    /**
     * Holds the last percentage received, which reaches the screen only through the two progress
     * views.
     */
    public int downloadProgress;

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_new_version;
    }

    @Override
    public void initView() {
        progressText = findView(R.id.tv_download_progress);
        progressBar = findView(R.id.pb_download_progress);
        confirmText = findView(R.id.tv_confirm);
        findView(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initArgs(Bundle bundle) {
        if (bundle != null) {
            // Both values are read and then dropped, and setArguments repeats the same reads.
            boolean needForceUpgrade = bundle.getBoolean("hy_pk_need_force_upgraderelease");
            String version = bundle.getString("hy_pk_upgrade_versionrelease");

        }
    }

    @Override
    public String[] getNeededPermissions() {
        // The same array is passed when permissions are requested, under request code 100.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {
        // The tip is shown for any request code other than 100 as well as for a denial.
        if (requestCode != 100 || !isAllGranted) {
            Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease", "You need give the permission, when do this job");
            PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:

                String channel = HiyouApplication.the().getChannel();

                // Two channel codes go to the store page, and every other channel takes the in-app
                // download branch. A null channel would throw on equals.
                if (channel.equals("C10001") || channel.equals("C10002")) {
                    //跳转到谷歌商店的具体包名的app详情
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String marketPackage = "https://play.google.com/store/apps/details?id=com.torvovio.newhiyou.app";
                    intent.setData(Uri.parse(marketPackage));
                    // Checking for an activity that can handle the intent first keeps
                    // startActivity from throwing ActivityNotFoundException.
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) { //可以接收
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "You don't have an app market installed, not even a browser!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (checkPermissions()) {
                        // Disabling confirm stops a second tap from starting another download.
                        confirmText.setEnabled(false);
                        HiyouApplication.the().updateManager.startDownload();
                        progressBar.setVisibility(View.VISIBLE);
                        progressText.setVisibility(View.VISIBLE);
                    } else {
                        // The result comes back through afterRequestPermission, which acts only on
                        // failure. After a grant the user has to tap confirm again to start the
                        // download.
                        requestPermissions(getNeededPermissions(), 100);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            boolean needForceUpgrade = args.getBoolean("hy_pk_need_force_upgraderelease");
            String version = args.getString("hy_pk_upgrade_versionrelease");

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the calls paired, so progress
        // events reach the fragment only while it is started. Events sent while it is stopped are
        // missed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgressEvent(DownloadProgressEvent msg) {
        downloadProgress = msg.getProgress();
        if (progressBar != null) {
            progressBar.setProgress(downloadProgress);
        }
        if (progressText != null) {
            progressText.setText(String.valueOf(downloadProgress + "%"));
        }

    }
}
