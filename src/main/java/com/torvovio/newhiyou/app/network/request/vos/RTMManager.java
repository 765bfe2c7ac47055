/*
 * Connects the app to the Agora real-time SDKs by creating an RtcEngine and an RtmClient in init()
 * and routing the RtmClient callbacks to two kinds of receiver. The first is the list of
 * RtmClientListener objects added through registerListener. The second is the single
 * EngineEventListener, which also receives RTC engine and call-manager events. When the listener
 * list is empty, incoming image messages are stored in the message pool and text messages go to
 * MessageUtil, so they can be read later. Incoming text messages may also open a call popup on the
 * main thread. init() must run before any method that touches the engine, client, event listener
 * or send options, because these fields stay null until then.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.ActivityController;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.message.MessageEvent;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.openduo.activities.CallActivity;
import com.torvovio.newhiyou.app.openduo.activities.VideoActivity;
import com.torvovio.newhiyou.app.openduo.agora.EngineEventListener;
import com.torvovio.newhiyou.app.openduo.agora.IEventListener;
import com.torvovio.newhiyou.app.openduo.utils.FileUtil;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.MessageUtil;
import com.torvovio.newhiyou.app.util.Util;

import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RTMManager {

    public static final String TAG = RTMManager.class.getSimpleName();

    public Context               mContext;
    /**
     * Receives connection changes and incoming image and text messages. Whether this list is empty
     * also decides whether an incoming message is stored or delivered directly.
     */
    public List<RtmClientListener> mListenerList = new ArrayList<>();

    /**
     * Holds image messages that arrive while no RtmClientListener is registered, filed under the
     * sender uid. They are read and cleared through getAllOfflineMessages and
     * removeAllOfflineMessages.
     */
    public RtmMessagePool    mMessagePool;
    public RtmClient         mRtmClient;
    public RtmCallManager    rtmCallManager;
    /**
     * Stays null until init() completes without an exception, so enableOfflineMessage and
     * isOfflineMessageEnabled throw a NullPointerException if called earlier.
     */
    public SendMessageOptions    mSendMsgOptions;
    public EngineEventListener mEventListener;
    public RtcEngine mRtcEngine;

    /**
     * Only the pool and the context are set here; every SDK object and the event listener remain
     * null until init() is called.
     */
    public RTMManager(Context context)
    {
        this.mMessagePool = new RtmMessagePool();
        this.mContext = context;
    }

    /**
     * Changes the shared options object in place, so the new setting applies to every later send
     * that uses getSendMessageOptions().
     */
    public void enableOfflineMessage(boolean enabled)
    {
        mSendMsgOptions.enableOfflineMessaging = enabled;
    }

    public List<RtmMessage> getAllOfflineMessages(String uid)
    {
        return mMessagePool.getAllOfflineMessages(uid);
    }

    public EngineEventListener getEventListener() {
        return mEventListener;
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    public RtmCallManager getRtmCallManager() {
        return rtmCallManager;
    }

    public RtmClient getRtmClient()
    {
        return mRtmClient;
    }

    public SendMessageOptions getSendMessageOptions()
    {
        return mSendMsgOptions;
    }

    /**
     * Builds the SDK objects in this order: the event listener, then the configured RtcEngine,
     * then the RtmClient with a forwarding listener, then the call manager. Any exception is
     * logged and rethrown as a RuntimeException, so a failed setup stops the app instead of
     * leaving null SDK fields behind. The send options are created only after that whole block
     * succeeds, with offline messaging switched on by default.
     */
    public void init()
    {
        String appId = mContext.getString(R.string.agora_app_id);
        // Created before either SDK object because the engine, the client callbacks and the call
        // manager all forward to this same instance.
        mEventListener = new EngineEventListener();
        try {
            this.mRtcEngine = RtcEngine.create(this.mContext, appId, this.mEventListener);
            this.mRtcEngine.setChannelProfile(1);
            this.mRtcEngine.enableDualStreamMode(true);
            this.mRtcEngine.enableVideo();
            this.mRtcEngine.enableFaceDetection(true);
            this.mRtcEngine.setLogFile(FileUtil.getLogFilePath(this.mContext));
            // The anonymous listener is the only RtmClientListener the SDK knows about. It fans
            // each callback out to mListenerList and/or mEventListener as described per callback
            // below.
            this.mRtmClient = RtmClient.createInstance(this.mContext, appId, new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(final int state, int reason) {
                    // Registered listeners are notified first and the event listener last, on the
                    // SDK callback thread.
                    for (RtmClientListener rtmClientListener: mListenerList) {
                        rtmClientListener.onConnectionStateChanged(state, reason);
                    }
                    RTMManager.this.mEventListener.onConnectionStateChanged(state, reason);
                }

                @Override
                public void onFileMessageReceivedFromPeer(RtmFileMessage message, String uid) {
                    // File messages skip both mListenerList and the pool, so they reach only the
                    // event listener.
                    RTMManager.this.mEventListener.onFileMessageReceivedFromPeer(message, uid);
                }

                @Override
                public void onImageMessageReceivedFromPeer(RtmImageMessage message, String uid) {
                    // With no registered listener the image is kept in the pool under the sender
                    // uid. Otherwise every listener gets it and nothing is stored. In both cases
                    // the event listener is notified afterwards.
                    if (RTMManager.this.mListenerList.isEmpty()) {
                        RTMManager.this.mMessagePool.insertOfflineMessage(message, uid);
                    } else {
                        for (RtmClientListener rtmClientListener: mListenerList) {
                            rtmClientListener.onImageMessageReceivedFromPeer(message, uid);
                        }
                    }
                    RTMManager.this.mEventListener.onImageMessageReceivedFromPeer(message, uid);
                }

                @Override
                public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) {
                    RTMManager.this.mEventListener.onMediaUploadingProgress(progress, requestId);
                }

                @Override
                public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {
                    RTMManager.this.mEventListener.onMediaUploadingProgress(progress, requestId);
                }

                @Override
                public void onMessageReceived(final RtmMessage rtmMessage, final String peerId) {


                    // The popup check touches activities and starts UI, so it is posted to the
                    // main looper. It therefore runs after this callback returns, which means the
                    // listener dispatch and EventBus post below happen before it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            // Only message type 1 is examined; any other type leaves this switch
                            // without doing anything.
                            switch (rtmMessage.getMessageType())
                            {
                                case 1:
                                    //条件成立，弹视频对话请求窗口
                                    MessageVos messageVos = Parsers.getMessage(rtmMessage.getText());
                                    // Parsers.getMessage may return null, which is checked first.
                                    // The popup path requires a parsed message whose type ordinal
                                    // is 2 and whose source is videoserver.
                                    if (messageVos != null &&  messageVos.getMessageType().ordinal() == 2 ) {
                                        if (messageVos.getMessageSource() == MessageVos.HYMessageSourceType.videoserver) {

                                            //判断语言，手机设备语言不是中文时才弹视频提示窗口
                                            if (!Util.getLanguage2().equals("zh"))
                                            {
                                                // No popup for a user of sex 1.
                                                if(AppUtil.getUserSex() != 1)
                                                {
                                                    // Set by either of the two scans below; once it is
                                                    // true, no popup is opened.
                                                    boolean isOpenCallWindow = false;

                                                    //判断，在视频对话中，或者已经打开打电话窗口，就不做处理
                                                    for (Activity activity : ActivityController.activities)
                                                    {
                                                        if(activity instanceof CallActivity || activity instanceof VideoActivity)
                                                        {
                                                            isOpenCallWindow = true;
                                                            break;
                                                        }
                                                    }

                                                    if(!isOpenCallWindow)
                                                    {
                                                        //判断是否已经打开过打电话或充值窗口
                                                        for (Activity activity : ActivityController.activities)
                                                        {
                                                            if (activity instanceof PopActivityGray) {

                                                                PopActivityGray popActivity = (PopActivityGray) activity;
                                                                // Only these six pop types block a new popup; a
                                                                // PopActivityGray of any other type does not count.
                                                                if (popActivity.getPopType() == PopActivityGray.PopTypeEnum.Call ||
                                                                        popActivity.getPopType() == PopActivityGray.PopTypeEnum.RechargeVIP3 ||
                                                                        popActivity.getPopType() == PopActivityGray.PopTypeEnum.RechargeVIP4 ||
                                                                        popActivity.getPopType() == PopActivityGray.PopTypeEnum.RechargeVIP5 ||
                                                                        popActivity.getPopType() == PopActivityGray.PopTypeEnum.RechargeVIP6 ||
                                                                        popActivity.getPopType() == PopActivityGray.PopTypeEnum.Payway )
                                                                {
                                                                    isOpenCallWindow = true;
                                                                    break;
                                                                }
                                                            }
                                                        }

                                                        // Even with no blocking window, the popup opens only
                                                        // while the application reports itself in the
                                                        // foreground and ActivityController reports an
                                                        // active activity.
                                                        if (!isOpenCallWindow && HiyouApplication.isForeground && ActivityController.isActive() )
                                                        {

                                                            //弹打电话窗口
                                                            AppUtil.editPrefs("sp_hiyou_userrelease", Context.MODE_PRIVATE)
                                                                    .putString("hy_pk_user_target_idrelease",peerId).apply();
                                                            // The peer id is written under
                                                            // hy_pk_user_target_idrelease before the popup
                                                            // starts. apply() commits asynchronously, but the
                                                            // in-memory preference value is updated at once.
                                                            PopActivityGray.start(HiyouApplication.the().getTopActivity(),PopActivityGray.PopTypeEnum.Call);
                                                        }
                                                    }
                                                }
                                            }



                                        }
                                    }
                                    break;
                            }
                        }
                    });


                    // With no registered listener (no chat open), the message is kept with its
                    // conversation and raises its unread count.
                    if (RTMManager.this.mListenerList.isEmpty()) {
                        MessageUtil.addReceivedMessage(peerId, rtmMessage);
                    } else {

                        //通知所有监听者
                        for (RtmClientListener rtmClientListener: mListenerList) {
                            rtmClientListener.onMessageReceived(rtmMessage, peerId);
                        }
                    }
                    // The event listener receives every text message whether or not any
                    // RtmClientListener is registered.
                    RTMManager.this.mEventListener.onMessageReceived(rtmMessage, peerId);
                    // Posted after every text message of any type, with an empty MessageEvent
                    // carrying no data.
                    EventBus.getDefault().post(new MessageEvent());
                }

                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> status) {
                    RTMManager.this.mEventListener.onPeersOnlineStatusChanged(status);
                }

                @Override
                public void onTokenExpired() {
                    RTMManager.this.mEventListener.onTokenExpired();
                    // After notifying the event listener, the user info is fetched again and the
                    // RTM token is renewed from the refreshed user. Only success is handled here,
                    // so a failed fetch leaves the expired token in place.
                    UserManager.getInstance().requestMineUserInfo(new MCallback() {
                        @Override
                        public void success(String data) {
                            // A null result callback means the outcome of the renewal is not
                            // observed.
                            RTMManager.this.mRtmClient.renewToken(UserManager.getInstance().getUser().getAgora_rtm_token(), null);
                        }
                    });
                }
            });
            // The call manager shares mEventListener, so call events arrive at the same object as
            // the engine and message events.
            this.rtmCallManager = this.mRtmClient.getRtmCallManager();
            this.rtmCallManager.setEventListener(this.mEventListener);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtm sdk init fatal error\n" + Log.getStackTraceString(e));
        }
        // Reached only when the try block did not throw, because the catch always rethrows.
        this.mSendMsgOptions = new SendMessageOptions();
        this.mSendMsgOptions.enableOfflineMessaging = true;
    }

    public boolean isOfflineMessageEnabled()
    {
        return mSendMsgOptions.enableOfflineMessaging;
    }

    /**
     * Adds to the EngineEventListener's own receivers, not to mListenerList. These listeners do
     * not affect whether messages are stored or delivered.
     */
    public void registerEventListener(IEventListener listener)
    {
        mEventListener.addEventListener(listener);
    }

    /**
     * Registering the first listener switches incoming image and text messages from storage to
     * direct delivery. ArrayList accepts duplicates, so a listener added twice is called twice per
     * event.
     */
    public void registerListener(RtmClientListener listener)
    {
        mListenerList.add(listener);
    }

    public void removeAllOfflineMessages(String uid)
    {
        mMessagePool.removeAllOfflineMessages(uid);
    }

    public void removeEventListener(IEventListener listener)
    {
        mEventListener.removeEventListener(listener);
    }

    /**
     * Renews the token on the RTC engine only; the RTM client token is renewed separately in
     * onTokenExpired.
     */
    public void renewRTCToken(final String rtm_token) {
        this.mRtcEngine.renewToken(rtm_token);
    }

    public void unregisterListener(RtmClientListener listener)
    {
        // List.remove drops only the first matching entry, so a listener added twice needs two
        // calls. Once the list is empty, messages go back to storage.
        mListenerList.remove(listener);
    }
}
