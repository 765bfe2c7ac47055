/*
 * Asks the server whether a newer app version exists, downloads the package and hands it to the
 * system installer. checkUpdate posts the current version name, stores the parsed reply, reports
 * "1" or "0" through the caller's callback and, when an upgrade is needed, records forceUpgrade
 * and downloadUrl and opens the update popup. startDownload, which relies on those fields, removes
 * any old file and runs downloadApkThread. That thread streams the URL to external storage,
 * publishes progress on EventBus and sends messages to updateHandler. Message 2 calls installApk,
 * which opens the installer and, on forced upgrades, finishes every activity.
 */
package com.torvovio.newhiyou.app.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.base.ActivityController;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.DownloadProgressEvent;
import com.torvovio.newhiyou.app.network.request.vos.UploadVersionVos;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.util.KKToast;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本检测更新
 */
public class UpdateManager {
    /**
     * Used for package info, popups and starting the installer, so it must stay valid while a
     * download runs.
     */
    public Context context;

    public UploadVersionVos versionInfo;
    //是否手动检测
    public boolean manualCheck;
    //是否正在下载
    public Boolean downloading = false;
    //是否强制升级
    public boolean forceUpgrade;
    //下载更新链接
    public String downloadUrl;
    //安装包下载地址
    public String downloadDir;
    //下载进度
    public int downloadProgress;
    //安装包
    public File apkFile;

    /**
     * A Handler built with no Looper binds to the thread that creates it, so the manager must be
     * created on a thread with a Looper; the download thread sends messages here instead of
     * calling installApk itself.
     */
    public Handler updateHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 下载进度
                case 1:
                    break;

                // 下载完成
                case 2:
                    try {
                        // Runs on the handler's thread once the download loop has reached end of
                        // stream.
                        installApk(UpdateManager.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    };

    public UpdateManager(Context context) {
        this.context = context;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty name is returned when the package cannot be found.
        return "";
    }

    // 获取apk包名称
    public final String getApkFileName() {
        if (context != null) {
            // A literal 1 follows the version, so version "2.3" gives newhiyou_2.31.apk;
            // startDownload and the thread both use this name, so the delete and the write hit the
            // same file.
            return AppUtil.newBuilder("newhiyou_").append(getVersionName(context)).append(1).append(".apk").toString();
        }
        return "";
    }

    /**
     * 判断文件是否存在
     */
    public boolean fileExists(String fileName) {
        // Any exception while checking is reported as the file being absent.
        try {
            boolean isFileExists = (new File(fileName)).exists();
            if (!isFileExists) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public static void installApk(UpdateManager updateManager) {

        if (updateManager.apkFile != null && updateManager.apkFile.exists()) {
            //安装APK
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match the FileProvider declared for the app, or getUriForFile
                // throws.
                Uri uri = FileProvider.getUriForFile(updateManager.context, "com.torvovio.newhiyou.app.fileProvider", updateManager.apkFile);
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because the context may not be an Activity.
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                updateManager.context.startActivity(installIntent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(AppUtil.newBuilder("file://").append(updateManager.apkFile.toString()).toString()), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                updateManager.context.startActivity(intent);
            }
            //强制更新时，关闭所有界面
            if (updateManager.forceUpgrade) {
                // On a forced upgrade every activity is finished, so no screen of the running
                // version stays open.
                ActivityController.finishAll();
            }
        } else {
            // A missing apkFile shows a "Download Failed" tip popup instead.
            Bundle b = AppUtil.bundleOf("hy_pk_tiprelease", "Download Failed");
            PopActivityGray.startWithArgs(updateManager.context, PopActivityGray.PopTypeEnum.Tip, b);
        }
    }

    /**
     * 开启下载新版本
     */
    public void startDownload() {
        // Same directory and name the download thread writes to.
        String filePath = Environment.getExternalStorageDirectory() + "/download/" + getApkFileName();
        boolean fileExists = fileExists(filePath);
        if (fileExists) {//文件已存在，删除后重新下载
            downloadDir = AppUtil.joinPath(Environment.getExternalStorageDirectory() + "/", "download");
            apkFile = new File(downloadDir, getApkFileName());
            if (apkFile.exists()) {
                apkFile.delete();
            }
        }
        // Set before the thread starts, so isDownloading reports true at once.
        downloading = true;
        new downloadApkThread().start();
    }

    /**
     * 检查更新
     */
    public UpdateManager checkUpdate(boolean manualCheck, final MCallback callback) {
        // Decides whether the popup is delayed and whether the up-to-date toast is shown.
        this.manualCheck = manualCheck;

        MReqeust req = new MReqeust();
        req.addParam("version_name", getVersionName(context));
        req.addParam("platform", "android");
        ApiRequest.post("https://api.example/tool/version", req, new MCallback() {
            @Override
            public void onError(int errno, String msg) {
                super.onError(errno, msg);
                if (callback != null) {
                    callback.success("0");
                }
            }

            @Override
            public void success(String string) {
                versionInfo = Parsers.getUploadVersionVos(string);
                // If parsing yields null, neither the callback nor any popup or toast is
                // triggered.
                if (versionInfo != null) {
                    // Any value other than 2 falls into the up-to-date branch.
                    if (versionInfo.getNeed_to_upgrade() == 2) {//需要升级
                        if (callback != null) {
                            callback.success("1");
                        }
                        Bundle b = new Bundle();
                        b.putBoolean("hy_pk_need_force_upgraderelease", versionInfo.getForce_upgrade() == 1);
                        b.putString("hy_pk_upgrade_versionrelease", versionInfo.getDownload_url());
                        // The popup gets the same force flag and URL that are stored here for
                        // startDownload and installApk.
                        forceUpgrade = versionInfo.getForce_upgrade() == 1;
                        downloadUrl = versionInfo.getDownload_url();
                        // A manual check shows the popup at once; an automatic one waits 1500 ms.
                        if (UpdateManager.this.manualCheck) {//手动检测
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    PopActivityGray.startWithArgs(context, PopActivityGray.PopTypeEnum.Update, b);
                                }
                            });
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PopActivityGray.startWithArgs(context, PopActivityGray.PopTypeEnum.Update, b);
                                }
                            }, 1500);
                        }
                    } else {
                        if (callback != null) {
                            callback.success("0");
                        }
                        if (UpdateManager.this.manualCheck) {
                            // The toast is shown only for manual checks, so automatic checks stay
                            // silent when no update exists.
                            KKToast.show("Version is the newest now", 0);
                        }
                    }
                }
            }
        });
        // Returns itself so the caller can keep the instance for startDownload.
        return this;
    }


    /***
     * 下载APK线程
     */
    public class downloadApkThread extends Thread {

        @Override
        public void run() {
            try {
                // When external storage is not mounted, nothing is written and no message is sent,
                // so no install is attempted.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    downloadDir = sdpath + "download";
                    URL url = new URL(downloadUrl);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Asks for no compression so the content length matches the bytes read, which
                    // the progress relies on.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.connect();
                    // Returns -1 when the server sends no length.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File file = new File(downloadDir);
                    if (!file.exists()) {
                        // mkdir creates only the last directory, so the storage root must already
                        // exist.
                        file.mkdir();
                    }
                    apkFile = new File(downloadDir, getApkFileName());
                    FileOutputStream fos = new FileOutputStream(apkFile);

                    int count = 0;
                    byte buf[] = new byte[1024];

                    // Each pass reads up to 1024 bytes and publishes progress before checking for
                    // the end; read returns -1 at end of stream, which sends message 2 and leaves
                    // the loop.
                    do {
                        int n = is.read(buf);
                        count += n;
                        // Float division before scaling, for example 1024 bytes of 4096 gives 25.
                        downloadProgress = (int) (((float) count / length) * 100);
                        //下载进度
                        EventBus.getDefault().post(new DownloadProgressEvent(downloadProgress));
                        updateHandler.sendEmptyMessage(1);
                        if (n <= 0) {
                            //下载完成
                            updateHandler.sendEmptyMessage(2);
                            break;
                        }
                        fos.write(buf, 0, n);
                    } while (true);
                    fos.close();
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isDownloading() {
        // Unboxes the Boolean field.
        return downloading;
    }

    /**
     * Set from the server reply in checkUpdate.
     */
    public boolean isForceUpgrade() {
        return forceUpgrade;
    }
}
