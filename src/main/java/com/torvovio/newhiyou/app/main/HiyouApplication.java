/*
 * Application subclass that sets up process-wide services at startup: loggers, screen density
 * data, the video player factory, the Agora real-time manager, Config and Global, the current user
 * and its data, and AppsFlyer once an af_key is known. It keeps static handles that other code
 * reaches through the() and getInstance(). Lifecycle callbacks count started activities to track
 * foreground state; on the way to the background they save messages and call pauseBeat. Accessors
 * hand out the RTMManager's RTC engine, RTM client and call manager. onTerminate destroys the
 * engine and logs the RTM client out.
 */
package com.torvovio.newhiyou.app.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import app.api.ApiRequest;

import app.net.NetLog;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dueeeke.videoplayer.player.AndroidMediaPlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.torvovio.newhiyou.app.base.Density;
import com.torvovio.newhiyou.app.base.MyActivityLifecycleCallbacks;
import com.torvovio.newhiyou.app.common.log.MSLog;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.vos.RTMManager;
import com.torvovio.newhiyou.app.openduo.agora.Config;
import com.torvovio.newhiyou.app.openduo.agora.Global;
import com.torvovio.newhiyou.app.openduo.agora.IEventListener;
import com.torvovio.newhiyou.app.update.UpdateManager;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.MessageUtil;

import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmClient;

import java.util.Map;

public class HiyouApplication extends Application {
    public static final String TAG = "HiyouApplication";

    public static HiyouApplication sInstance = null;

    public Config mConfig;
    public Global mGlobal;
    public RTMManager mRTMManager;
    public Handler mHandler = new Handler();

    public Activity topActivity = null;

    public int activityCount = 0;// used to detect switching to foreground
    public static boolean isForeground;
    public static boolean justEnterForground =false;

    public UpdateManager updateManager;
    @Override
    public void onCreate() {
        super.onCreate();

        // A VmPolicy built with no detect options replaces the current one, so no VM-level
        // StrictMode checks are active.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build()
        );

        // Logging is switched off here, so the MSLog call below returns at once and creates no log
        // handler.
        NetLog.enabled = false;
        MSLog.enabled = false;
        MSLog.logLevel = 0;

        MSLog.debug(TAG, "the first line log need put in UIThread for init logger handler ");

        initLifeCycle();

        // These back the() and getInstance(), which return null until this point in onCreate.
        sInstance = this;
        mContext = getApplicationContext();

        // init screen density
        Density.appDisplayMetrics = getResources().getDisplayMetrics();
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // status bar height, value unused
            getResources().getDimensionPixelSize(resourceId);
        }
        // An appDensity of 0 means no density has been stored yet, so the display density is
        // recorded and the font-scale callback is registered only once.
        if (Density.appDensity == 0.0f) {
            Density.appDensity = Density.appDisplayMetrics.density;
            float scaledDensity = Density.appDisplayMetrics.scaledDensity;
            registerComponentCallbacks(new Density.FontScaleCallbacks(this));
        }

        VideoViewConfig config = VideoViewConfig.newBuilder()
                .setPlayerFactory(AndroidMediaPlayerFactory.create())
                .build();
        VideoViewManager.setConfig(config);


        // The RTC and RTM accessors and the listener methods use mRTMManager without a null check,
        // so it must be built here before any of them are called.
        mRTMManager = new RTMManager(this);
        mRTMManager.init();

        initConfig();

        User user = UserManager.getInstance().installUser();
        UserManager.getInstance().login(user);
        MessageUtil.loadMessageList();
        UserManager.getInstance().initLogger();
        UserManager.getInstance().refreshVideo();
        UserManager.getInstance().getChatGift();

        // If app config is already loaded, AppsFlyer starts now; otherwise the config is requested
        // and AppsFlyer starts in the success callback. In both paths a missing or empty af_key
        // means AppsFlyer is never started.
        if (UserManager.getInstance().appConfigVos != null) {
            if (UserManager.getInstance().appConfigVos.getAf_key() != null && UserManager.getInstance().appConfigVos.getAf_key().length() > 0) {
                initAF(UserManager.getInstance().appConfigVos.getAf_key());
            }
        } else {
            UserManager.getInstance().requestAppConfig(new MCallback() {
                @Override
                public void success(String goodJson) {
                    if ( UserManager.getInstance().appConfigVos != null &&  UserManager.getInstance().appConfigVos.getAf_key() != null && UserManager.getInstance().appConfigVos.getAf_key().length() > 0) {
                        initAF(UserManager.getInstance().appConfigVos.getAf_key());
                    }
                }
            });
        }
    }
    public static Context mContext;

    public static Context getInstance() {
        return mContext;
    }
    /**
     * Starts AppsFlyer with a listener that only logs attribution data and errors, then posts the
     * user id and the AppsFlyer id to the server.
     */
    private void initAF(String afkey){
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }
            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }
            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };
        AppsFlyerLib.getInstance().init(afkey, conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
        // Any exception while building or sending this request, for example from a null user, is
        // printed and ignored so that startup continues.
        try{
            MReqeust params = new MReqeust();
            params.addParam("user_id",UserManager.getInstance().getUser().getUser_id());
            params.addParam("appsflyer_id",AppsFlyerLib.getInstance().getAppsFlyerUID(this));

            ApiRequest.post("https://api.service.example/log/registrationToken",params,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void destroyEngine() {
        // The RTC engine is destroyed first; the result of the RTM logout is only logged.
        RtcEngine.destroy();

        rtmClient().logout(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Log.i(TAG, "rtm client logout success");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.i(TAG, "rtm client logout failed:" + errorInfo.getErrorDescription());
            }
        });
    }

    private void initConfig() {
        mConfig = new Config(getApplicationContext());
        mGlobal = new Global();

    }
    private void initLifeCycle() {
        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                MSLog.debug(TAG, "onActivityStopped");
                // activityCount holds activities that have started but not stopped. For example: A
                // starts (0 to 1, foreground), B starts (2), A stops (1, still foreground), B
                // stops (0), and only then is the app treated as in the background.
                activityCount--;
                if (activityCount == 0) {
                    isForeground = false;
                    MSLog.debug(TAG, "\u9000\u5230\u540e\u53f0");
                    MessageUtil.saveMessageList();
                    UserManager.getInstance().pauseBeat();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                MSLog.debug(TAG, "onActivityStarted");
                // A count of 0 before the increment means the first activity is starting from the
                // background. justEnterForground stays true only until the next onActivityResumed
                // clears it.
                if (activityCount == 0) {
                    MSLog.debug(TAG, "\u5207\u5230\u524d\u53f0");
                    isForeground = true;
                    justEnterForground = true;
                    UserManager.getInstance().resumBeat();
                }
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                MSLog.debug(TAG, "onActivityResumed" + activity.toString());
                justEnterForground = false;
                // topActivity is the most recently resumed activity; it is not cleared when that
                // activity stops.
                topActivity = activity;
            }
        });
    }


    public static HiyouApplication the() {
        return sInstance;
    }

    public Config config() {
        return mConfig;
    }

    /**
     * Returns the non-empty HIYOU_CHANNEL manifest meta-data string, or null otherwise. A missing
     * metaData bundle makes the toString call below throw inside the try, which also ends in null.
     */
    public String getChannel(){
        MSLog.debug("getChannel","start");
        try {
            PackageManager pm = this.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            MSLog.debug("getChannel","metaData:::"+ai.metaData.toString());
            String content_sting =  ai.metaData.getString("HIYOU_CHANNEL");
            MSLog.debug("getChannel","content:::"+content_sting);
            if(!TextUtils.isEmpty(content_sting))
                return content_sting;
        } catch (Exception e) {
            MSLog.debug("getChannel","err:::"+e.getLocalizedMessage());
            e.printStackTrace();
        }
        return null;
    }
    public RTMManager getChatManager(){
        return  mRTMManager;
    }

    public Activity getTopActivity(){
        return topActivity;
    }

    public void setTopActivity(Activity topActivity){
         this.topActivity = topActivity;
    }
    // Global

    public Global global() {
        return mGlobal;
    }

    // handler

    public void postOnUiThread(Runnable r) {
        // mHandler is created when the Application object is constructed, on the main thread, so
        // posted runnables run on the UI thread.
        mHandler.post(r);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Android does not call onTerminate on production devices, so this cleanup does not run
        // when the process is simply killed.
        destroyEngine();
    }

    // RTC Engine

    public RtcEngine rtcEngine() {
        return mRTMManager.getRtcEngine();
    }

    public RtmCallManager rtmCallManager() {
        return mRTMManager.getRtmCallManager();
    }

    public RtmClient rtmClient() {
        return mRTMManager.getRtmClient();
    }

    public void registerEventListener(IEventListener listener) {
        mRTMManager.registerEventListener(listener);
    }

    public void removeEventListener(IEventListener listener) {
        mRTMManager.removeEventListener(listener);
    }
}
