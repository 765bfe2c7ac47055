/*
 * Runs one side of a paid one-to-one video call: it joins the real-time video channel, shows the
 * local and remote video, and meters the call with a one-second tick. On each tick, TimeHandler
 * counts call seconds, sends billing heartbeats to the server, checks whether a face has been
 * seen, and shows paywall popups while the remote video is blurred. Heartbeat replies can end the
 * call through finish() when the balance falls too low. Chat, gift and call-heartbeat payloads
 * travel to the peer over the messaging client; incoming ones are turned into chat lines or gift
 * rows by buildMessageSpan. Popup results come back through onActivityResult under request codes
 * 2048 and 2049.
 */
package com.torvovio.newhiyou.app.openduo.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import com.airbnb.lottie.LottieAnimationView;
import com.appsflyer.AppsFlyerLib;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.ActivityController;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.base.TikTokRenderViewFactory;
import com.torvovio.newhiyou.app.common.log.MSLog;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.line.LoggerRecyclerView;
import com.torvovio.newhiyou.app.main.message.UserInfoEvent;
import com.torvovio.newhiyou.app.main.mine.CountEvent;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.CallHeartbeatResult;
import com.torvovio.newhiyou.app.network.request.vos.CallHeartbeatVos;
import com.torvovio.newhiyou.app.network.request.vos.GiftItem;
import com.torvovio.newhiyou.app.network.request.vos.MessageVos;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.network.request.vos.RTCTokenVos;
import com.torvovio.newhiyou.app.network.request.vos.RTMManager;
import com.torvovio.newhiyou.app.network.request.vos.SendGiftRecordVos;
import com.torvovio.newhiyou.app.network.request.vos.TeenpattiWinnerVos;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DKPlayerUtils;
import com.torvovio.newhiyou.app.util.KKToast;
import com.torvovio.newhiyou.app.util.cache.PreloadManager;
import com.torvovio.newhiyou.app.widget.MagicTextView;
import com.torvovio.newhiyou.app.widget.NoFingerRecyclerView;
import com.torvovio.newhiyou.app.widget.commentView.ChildCommentView;

import app.api.ApiRequest;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;

public class VideoActivity extends BaseCallActivity implements ChildCommentView.commentViewHeightChange {

    /**
     * Log tag; onRemoteInvitationReceived uses it when it ignores invitations during a call.
     */
    public final static String TAG = VideoActivity.class.getSimpleName();

    /**
     * Set by onUserJoined and cleared by onUserOffline or when the call is being ended; the
     * one-second tick counts call time only while this or blurShown is true.
     */
    public boolean remoteJoined = false;
    /**
     * Channel name passed in the starting Intent; it is used both to fetch the video token and to
     * join the channel, so a renewed token must be requested for the same name.
     */
    public String channelName ;

    public FrameLayout localPreviewLayout;

    public FrameLayout remotePreviewLayout;

    public ImageView remoteBackImage;
    public ImageView posterImage;

    public TextView nameText;
    public TextView infoText;

    public TextView complaintButton;
    public ImageView scaleButton;
    public ImageView closeButton;

    public TextView balanceText;
    public TextView removeBlurText;
    public TextView rechargeText;

    public TextView timeText;
    public ViewGroup profitInfoView;
    public TextView profitText;

    public ImageView giftButton;
    public ImageView magicButton;

    public ImageView gameButton;

    /**
     * Messaging manager owned by the application object; this activity only registers and
     * unregisters its own listener on it, in initView and onDestroy.
     */
    public RTMManager rtmManager;
    public RtmClient rtmClient;
    public RtmClientListener rtmListener;

    public LoggerRecyclerView logRecyclerView;

    /**
     * Numeric id of the other party, parsed from the Intent. In a default room it is replaced by a
     * stored id, so every later heartbeat, message and gift goes to that id instead.
     */
    public int peerId;

    public LinearLayout giftGroup;

    public ChildCommentView commentView ;

    public ConstraintLayout rootLayout;

    /**
     * Read from the boolean "from" extra; when true, initView places an outgoing invitation to
     * peerId on channelName.
     */
    public boolean isInvite;

    /**
     * Read from "key-calling-role", default 1. The value 0 is the branch that sends the RTM call
     * heartbeat and logs the call-start analytics event.
     */
    public int callRole;

    /**
     * Latest copy of the signed-in user kept by refreshUser; chat lines use its nickname and VIP
     * flag.
     */
    public User user;

    /**
     * True when the game config lists the peer as a default room. It then skips the video engine
     * setup, all blur and paywall logic, the billing timers and the end-of-call comment popup.
     */
    public boolean isDefaultRoom ;

    /**
     * VIP flag of the sender of the last message formatted by buildMessageSpan, read right after
     * it by onMessageReceived when logging the line.
     */
    public boolean senderVip;

    public ProgressBar progressBar ;
    public LottieAnimationView connectingAnim ;

    public FrameLayout blurLayout;

    /**
     * Shared scale animator for the gift count labels; it holds one running animation at a time.
     */
    public NumberAnim numberAnim;

    public TranslateAnimation giftInAnim, giftOutAnim;

    public PersonCenterItem peerInfo;

    public NoFingerRecyclerView messageList;
    public LinearLayoutManager layoutManager;
    /**
     * Backing list of the horizontal winner ticker. Entries are only ever appended, by initData
     * and onCountEvent, and the adapter gets the same list instance.
     */
    public ArrayList<TeenpattiWinnerVos> winnerList = new ArrayList<>();
    public TeenpattiMessageAdapter2 messageAdapter;

    /**
     * Proxy-cache manager used to turn the preview video URL into a cached play URL; the paywall
     * popup cancels all its preloads.
     */
    public PreloadManager preloadManager;

    /**
     * Background timer that removes gift rows older than three seconds; it is cancelled in
     * onDestroy.
     */
    private Timer giftTimer;

    /**
     * Player for the preview clip shown when the blur is removed. It is created in initView and
     * added to remotePreviewLayout only on demand.
     */
    public VideoView videoView;
    /**
     * True while the remote video is covered by the blur layer; it makes the tick count seconds
     * even before the peer joins.
     */
    public boolean blurShown;

    public AppEventsLogger analytics;

    /**
     * Last call-heartbeat payload received from the peer over the messaging channel; finish()
     * posts it once more to the heartbeat endpoint.
     */
    public String heartbeatMessage;

    /**
     * Call start time in epoch seconds, set in initData just before the tick starts and sent in
     * every heartbeat as the start time.
     */
    public int startTime;
    /**
     * Self-rescheduling tick driver. A single message with what == 100 starts the loop, and
     * onDestroy removes it before nulling this field.
     */
    public Handler timeHandler = new TimeHandler(this);
    /**
     * Static so that the pending delayed messages do not keep a hidden strong reference to the
     * activity; the activity is reached only through a weak reference.
     */
    public static final class TimeHandler extends Handler {

        public WeakReference<VideoActivity> activityRef;

        public TimeHandler(VideoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reference is read on every tick. The loop stops only when message 100 is
            // removed, which onDestroy does.
            VideoActivity activity = activityRef.get();
            // Only message 100 is handled; each pass ends by posting itself again one second
            // later, so one sendEmptyMessage keeps it running.
            if (msg.what == 100) {
                // Heartbeats go out when elapsedSeconds is a multiple of 5. Because elapsedSeconds
                // stays 0 until the peer joins or the blur shows, every tick before then
                // qualifies; after that it fires at 5, 10, 15 seconds and so on.
                if (activity.elapsedSeconds % 5 == 0){
                    if (activity.callRole == 0) {
                        // For the caller role, the messaging-channel call heartbeat is sent only
                        // while the counted time is still 0, that is, on the ticks before counting
                        // begins.
                        if (activity.elapsedSeconds == 0) {
                            activity.sendCallHeartbeat();
                        }
                    }
                    activity.sendHeartbeat(0,3,0);
                }

                // Counts ticks since a face was last seen; onFacePositionChanged resets it while
                // it is under 10, and popup result 4050 resets it.
                activity.noFaceCount++;
                // The equality check makes the NoFace popup open at most once per run of ten
                // faceless ticks, and only when the anchor status is 2. Its answer comes back as
                // request 2049.
                if (activity.noFaceCount == 10) {
                    if (AppUtil.getAnchorStatus() == 2) {
                        PopActivityGray.startForResult(activity, PopActivityGray.PopTypeEnum.NoFace, 2049);
                    }
                }

                // Call time advances only while the peer is in the channel or the blurred preview
                // is on screen, so the time before connecting is not counted.
                if (activity.remoteJoined || activity.blurShown) {
                    activity.elapsedSeconds++;
                }

                // Fires exactly ten counted seconds after lastSecondsMark. The mark is set when
                // the preview video is prepared or the blur is first removed. For example, with a
                // mark of 20 it fires once at 30, because the test is equality.
                if (activity.lastSecondsMark + 10 == activity.elapsedSeconds && !activity.isDefaultRoom) {
                    // The paywall runs only while the blur is still shown. It is posted through
                    // timeText so it runs as a separate main-thread task after this tick finishes.
                    if (activity.blurShown) {
                        activity.timeText.post(new Runnable() {
                            @Override
                            public void run() {
                                // Stops all preview downloads before the paywall opens.
                                PreloadManager.getInstance(activity).cancelAll();
                                // Same eligibility test as the blur itself: is_zhubo not 2, user
                                // sex 2 and not a default room.
                                if (UserManager.getInstance().getUser().getIs_zhubo() != 2
                                        && AppUtil.getUserSex() == 2 && !activity.isDefaultRoom) {
                                    Bundle bundle;
                                    PopActivityGray.PopTypeEnum pte;
                                    // Non-VIP users get the VIP offer. VIP users with 9 or fewer
                                    // diamonds get the diamond recharge, keyed to the peer's id
                                    // when it is known, or else a message text. VIP users with 10
                                    // or more diamonds get no popup.
                                    if (AppUtil.getVipStatus() != 1) {
                                        bundle = AppUtil.bundleOf("start_act_data_two", "Only VIP users can make More Video Call");
                                        pte = PopActivityGray.PopTypeEnum.RechargeVIP5;
                                    } else {
                                        if (AppUtil.getDiamondCount() <= 9) {
                                            bundle = new Bundle();
                                            if (activity.peerInfo != null && activity.peerInfo.getUser_info() != null
                                                    && activity.peerInfo.getUser_info().getUser_id() != null
                                                    && activity.peerInfo.getUser_info().getUser_id().length() > 0) {
                                                bundle.putString("start_act_data", activity.peerInfo.getUser_info().getUser_id());
                                            } else {
                                                bundle.putString("start_act_data_one", "Only sufficient balance" + " \n " + "can make video call");
                                            }
                                            pte = PopActivityGray.PopTypeEnum.RechargeDimond;
                                        } else {
                                            return;
                                        }
                                    }
                                    // Request code 2048 makes any result of this popup end the
                                    // call in onActivityResult.
                                    PopActivityGray.startWithArgsForResult(activity, pte, bundle, 2048);
                                }
                            }
                        });
                    }
                }

                //通话时间
                activity.timeText.setText(String.format(Locale.getDefault(), "%02d:%02d", activity.elapsedSeconds / 60, activity.elapsedSeconds % 60));
                // Earnings shown on screen, computed as elapsedSeconds times video_price times
                // share_ratio divided by 6000 and truncated. For example, 60 s at price 100 and
                // ratio 50 gives 60*100*50 = 300000, and 300000/6000 = 50. The time label above
                // shows 125 s as "02:05".
                int videoCost = UserManager.getInstance().getUser().getVideo_price();
                int ratio = UserManager.getInstance().getUser().getShare_ratio();
                activity.profitText.setText(String.format(Locale.getDefault(), "%d", (int)(activity.elapsedSeconds * videoCost * ratio / 6000.0)));

                // Schedules the next tick one second later; the loop depends on this line.
                sendEmptyMessageDelayed(100, 1000);
            }
        }
    }

    /**
     * Number of faces in the latest face-position callback.
     */
    public int faceCount = 0;
    public int noFaceCount = 0;

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        // Reloads from UserManager instead of using the event payload, so the balance label always
        // shows the stored user.
        this.refreshUser(UserManager.getInstance().getUser());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountEvent(CountEvent event) {
        // Ticker advance, driven by an external counting event. It acts only when the list has
        // entries and no delay is pending.
        if ((winnerList != null) && winnerList.size() > 0 && winnerScrollDelay == 0) {
            // Pause of 2 or 3 events. It is decremented at the bottom of this same call, so a
            // value of 3 means the ticker moves on every third event and a value of 2 on every
            // second.
            winnerScrollDelay = new Random().nextInt(2) + 2;

            // Target position is one past the first visible item. When that reaches the end of the
            // list, more winners are fetched instead of scrolling.
            int itemCount = layoutManager.findFirstVisibleItemPosition() + 1;
            if (itemCount >= winnerList.size()) {
                // request more result
                ApiRequest.post("https://api.service.example/games.poker/winner", new MReqeust(), new MCallback() {

                    @Override
                    public void success(String s) {
                        // Appends the next page and refreshes the adapter. An empty or unparsable
                        // reply leaves the ticker where it is.
                        ArrayList<TeenpattiWinnerVos> winnerVos = Parsers.getGameWinnerList(s);
                        if (winnerVos != null && winnerVos.size() > 0) {
                            winnerList.addAll(winnerVos);
                            messageAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(int code, String alert) {
                        super.onError(code, alert);
                    }

                    @Override
                    public void onFinshed() {

                    }
                });
            } else {
                // scroll to next
                messageList.smoothScrollToPosition(itemCount);
            }
        }
        if (winnerScrollDelay > 0) {
            --winnerScrollDelay;
        }
    }

    /**
     * Countdown of CountCount events before the winner ticker moves again; 0 means it may move
     * now.
     */
    public int winnerScrollDelay = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy; onUserInfoEvent and onCountEvent then receive
        // events on the main thread.
        EventBus.getDefault().register(this);

        // The analytics logger is made only when the app config has a non-empty Facebook app id.
        // If the config has not loaded yet, it is requested first and the logger is made on
        // success, so analytics can stay null and callers must check it.
        if (UserManager.getInstance().appConfigVos != null) {
            if (UserManager.getInstance().appConfigVos.getFb_id() != null && UserManager.getInstance().appConfigVos.getFb_id().length() > 0) {
                FacebookSdk.setApplicationId(UserManager.getInstance().appConfigVos.getFb_id());
                analytics = AppEventsLogger.newLogger(this);
            }
        } else {
            UserManager.getInstance().requestAppConfig(new MCallback() {
                @Override
                public void success(String jsonString) {
                    if (UserManager.getInstance().appConfigVos != null) {
                        if (UserManager.getInstance().appConfigVos.getFb_id() != null && UserManager.getInstance().appConfigVos.getFb_id().length() > 0) {
                            FacebookSdk.setApplicationId(UserManager.getInstance().appConfigVos.getFb_id());
                            analytics = AppEventsLogger.newLogger(VideoActivity.this);
                        }
                    }
                }
            });
        }
    }

    @Override
    public String[] getNeededPermissions() {
        // An empty array means the base class asks for no runtime permissions on behalf of this
        // screen.
        return new String[0];
    }

    @Override
    public void finish() {
        // Makes sure a MainActivity is left behind when the call screen closes.
        if (!ActivityController.hasMainActivity()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        // After a paid call longer than 120 seconds, when the anchor status is not 2, a Comment
        // popup opens on the current top activity with the call id, the peer avatar and the
        // duration as text, such as "150seconds" for 150 s.
        if (!isDefaultRoom && elapsedSeconds > 120 && AppUtil.getAnchorStatus() != 2) {
            Bundle bundle = new Bundle();
            bundle.putString("start_act_data", UserManager.getInstance().getCallId(String.valueOf(peerId)));
            bundle.putString("start_act_data_one", peerInfo != null && peerInfo.getUser_info() != null
                    ? peerInfo.getUser_info().getAvatar() : null);
            bundle.putString("start_act_data_two", elapsedSeconds + "seconds");
            if (HiyouApplication.the().getTopActivity() != null) {
                PopActivityGray.startWithArgs(HiyouApplication.the().getTopActivity(), PopActivityGray.PopTypeEnum.Comment, bundle);
            }
        }
        // The base finish runs first; the final peer heartbeat post, resuming the user heartbeat
        // and leaving the channel follow it.
        super.finish();
        // Replays the last heartbeat payload the peer sent over the messaging channel. Nothing is
        // posted if none arrived.
        String heartbeat = heartbeatMessage;
        if (heartbeat != null) {
            MReqeust request = new MReqeust();
            request.addParam("param", heartbeat);
            ApiRequest.post("https://api.service.example/video/heartbeat", request, null);
        }
        // Counterpart of pauseBeat in onStart.
        UserManager.getInstance().resumBeat();
        leaveChannel();
    }

    /**
     * Depends on initView having run first, because it reads peerId, isDefaultRoom and the views
     * that initView looks up.
     */
    @Override
    public void initData() {
        // First page of the winner ticker; onCountEvent later appends more pages to the same list.
        ApiRequest.post("https://api.service.example/games.poker/winner", new MReqeust(), new MCallback() {

            @Override
            public void success(String s) {
                ArrayList<TeenpattiWinnerVos> winnerVos = Parsers.getGameWinnerList(s);
                if (winnerVos != null && winnerVos.size() > 0) {
                    winnerList.addAll(winnerVos);
                    messageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String alert) {
                super.onError(code, alert);

            }

            @Override
            public void onFinshed() {

            }
        });

        refreshUser(UserManager.getInstance().getUser());
        // Peer profile comes from the cache. On a miss it is requested and read back from the
        // cache in the callback, so the header and blur are set up either now or once the reply
        // arrives.
        peerInfo = UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(peerId));
        if (peerInfo != null) {
            if (peerInfo.getUser_info() != null && peerInfo.getUser_info().getAvatar() != null) {
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.child_icon_teacher_default_head)
                        .error(R.drawable.child_icon_teacher_default_head);
                RequestBuilder<Drawable> avatarRequestBuilder = Glide.with(this).load(peerInfo.getUser_info().getAvatar());
                avatarRequestBuilder.apply(requestOptions);
                // The round avatar uses the default head image as both placeholder and error
                // image; the background image is loaded by AppUtil.loadAvatar.
                avatarRequestBuilder.into(posterImage);

                RequestManager glideApp = Glide.with(this);
                RequestBuilder<Drawable> backRequestBuilder = AppUtil.loadAvatar(peerInfo, glideApp);
                backRequestBuilder.into(remoteBackImage);

                // A non-empty remark name takes precedence over the nickname; the info line shows
                // country/age, for example "IN/24".
                nameText.setText(peerInfo.getUser_info().getRemark_name() != null
                        && peerInfo.getUser_info().getRemark_name().length() > 0 ?
                        peerInfo.getUser_info().getRemark_name() : peerInfo.getUser_info().getNickname());
                infoText.setText(String.format("%s/%s", peerInfo.getUser_info().getCountry(), peerInfo.getUser_info().getAge()));
                // blur user video item
                if (UserManager.getInstance().getUser().getIs_zhubo() != 2
                        && AppUtil.getUserSex() == 2 && AppUtil.getDiamondCount() < 10 && !isDefaultRoom) {
                    // Blur starts for callers with is_zhubo not 2, sex 2 and fewer than 10
                    // diamonds outside a default room. From then on the tick counts seconds and
                    // the paywall check can fire.
                    blurShown = true;
                    blurLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            UserManager.getInstance().requestOtherUserInfo(String.valueOf(peerId), new MCallback() {
                @Override
                public void success(String jsonString) {
                    // Read back from the cache once the request has filled it.
                    peerInfo = UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(peerId));
                    if (peerInfo.getUser_info() != null && peerInfo.getUser_info().getAvatar() != null) {
                        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.child_icon_teacher_default_head)
                                .error(R.drawable.child_icon_teacher_default_head);
                        RequestBuilder<Drawable> avatarRequestBuilder = Glide.with(VideoActivity.this).load(peerInfo.getUser_info().getAvatar());
                        avatarRequestBuilder.apply(requestOptions);
                        avatarRequestBuilder.into(posterImage);

                        RequestManager glideApp = Glide.with(VideoActivity.this);
                        RequestBuilder<Drawable> backRequestBuilder = AppUtil.loadAvatar(peerInfo, glideApp);
                        backRequestBuilder.into(remoteBackImage);

                        nameText.setText(peerInfo.getUser_info().getRemark_name() != null
                                && peerInfo.getUser_info().getRemark_name().length() > 0 ?
                                peerInfo.getUser_info().getRemark_name() : peerInfo.getUser_info().getNickname());
                        infoText.setText(String.format("%s/%s", peerInfo.getUser_info().getCountry(), peerInfo.getUser_info().getAge()));
                        // blur user video item
                        if (UserManager.getInstance().getUser().getIs_zhubo() != 2
                                && AppUtil.getUserSex() == 2 && AppUtil.getDiamondCount() < 10 && !isDefaultRoom) {
                            // Same blur rule as the cached path.
                            blurShown = true;
                            blurLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        balanceText.setText("" + UserManager.getInstance().getUser().getDiamond());
        // Call time zero in epoch seconds; it is sent as start_time in every heartbeat.
        startTime = currentTimeSeconds();
        // Starts the one-second tick loop; TimeHandler reposts message 100 on its own after that.
        timeHandler.sendEmptyMessage(100);

    }

    @Override
    public int initLayout() {
        return R.layout.activity_video_chat_view;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // A missing extra counts as role 1, which is the branch that never sends the call
        // heartbeat.
        callRole = intent.getIntExtra("key-calling-role", 1);
        isInvite = intent.getBooleanExtra("from", false);

        // Full-screen, immersive layout with the navigation bar hidden; onWindowFocusChanged
        // applies the same flags again when focus returns.
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= 16) {
            flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            flag = flag | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(flag);

        // The transparent status bar is set on API 21 and higher, and on levels below 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT < 19) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // For accounts with is_zhubo 2 the balance panel is hidden, since they are not the paying
        // side.
        if (UserManager.getInstance().getUser().getIs_zhubo() == 2) {
            findView(R.id.v_balance_info).setVisibility(View.GONE);
        }

        // Records this screen as the top activity; finish() opens the comment popup on whatever is
        // top at that moment.
        HiyouApplication.the().setTopActivity(this);

        // The comment input is added to the root layout and kept invisible until the comment
        // button opens it; commentViewHeightSitDown hides it again.
        commentView = new ChildCommentView(this);
        rootLayout = findView(R.id.root);
        commentView.attachToRoot(rootLayout);
        commentView.setUpCommentViewListener(this);
        commentView.setVisibility(View.INVISIBLE);

        logRecyclerView = findViewById(R.id.log_recycler_view);

        progressBar = findView(R.id.progressbar);
        connectingAnim = findView(R.id.connecting);
        blurLayout = findView(R.id.fl_blur);
        removeBlurText = findView(R.id.tv_remove_blur);

        localPreviewLayout = findViewById(R.id.local_preview_layout);
        remotePreviewLayout = findViewById(R.id.remote_preview_layout);
        remoteBackImage = findView(R.id.img_remote_back);
        posterImage = findView(R.id.poster_image);
        nameText = findView(R.id.tv_name);
        infoText = findView(R.id.tv_info);

        complaintButton = findView(R.id.btn_complaint);
        scaleButton = findView(R.id.btn_scale);
        closeButton = findView(R.id.btn_close);

        balanceText = findView(R.id.balance_count);
        rechargeText = findView(R.id.tv_recharge);

        timeText = findView(R.id.time_count);
        profitInfoView = findView(R.id.v_profit_info);
        profitText = findView(R.id.profit_count);

        ImageView commentButton = findView(R.id.btn_comment);
        magicButton = findView(R.id.btn_magic);
        giftButton = findView(R.id.btn_gift);
        gameButton = findView(R.id.btn_game);

        messageList = findView(R.id.teenpatti_message_rcview);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        messageList.setLayoutManager(layoutManager);

        // The adapter shares winnerList, so appending to the list and notifying is enough to
        // update the ticker.
        messageAdapter = new TeenpattiMessageAdapter2(winnerList);
        messageAdapter.setOnItemClickListener(new TeenpattiMessageAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        messageList.setAdapter(messageAdapter);
        giftGroup = findView(R.id.ll_gift_group);

        profitInfoView.setVisibility(View.INVISIBLE);

        // All buttons route to the base class listener, which in turn calls widgetClick.
        removeBlurText.setOnClickListener(this);
        complaintButton.setOnClickListener(this);
        scaleButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        magicButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        gameButton.setOnClickListener(this);

        // The listener must be registered before any peer message can arrive; onDestroy
        // unregisters the same instance.
        rtmManager = HiyouApplication.the().getChatManager();
        rtmClient = rtmManager.getRtmClient();
        rtmListener = new MyRtmClientListener();
        rtmManager.registerListener(rtmListener);

        // Receive passed peer ID
        Intent i = getIntent();
        // The peer id arrives as a string and is parsed below. A non-numeric value shows a toast
        // and leaves peerId at 0, but the channel setup after the try block still runs.
        channelName= i.getStringExtra("key-calling-channel");

        try {
            // Only a caller started with the "from" flag sends the invitation; the receiving side
            // just joins.
            peerId = Integer.valueOf(i.getStringExtra("key-calling-peer"));
            if (isInvite) {
                inviteCall(peerId + "", channelName);
            }

            // default room
            if (UserManager.getInstance().gameConfigVos != null
                    && UserManager.getInstance().gameConfigVos.getSwitchX() == 1) {
                // When games are switched on, the game button shows and the winner ticker is
                // hidden.
                messageList.setVisibility(View.GONE);
                gameButton.setVisibility(View.VISIBLE);

                if (UserManager.getInstance().gameConfigVos.getDefault_room().contains(peerId + "")) {
                    // In a default room the peer is replaced by the id saved in preferences (with
                    // a built-in fallback), and the local video, balance, profit and time panels
                    // are hidden.
                    isDefaultRoom = true;
                    peerId = Integer.valueOf(HiyouApplication.getInstance().
                            getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).
                            getString("hy_pk_user_idrelease", "10438"));
                    findView(R.id.local_video_view_container).setVisibility(View.GONE);
                    findView(R.id.v_balance_info).setVisibility(View.GONE);
                    findView(R.id.v_profit_info).setVisibility(View.GONE);
                    findView(R.id.v_time_info).setVisibility(View.GONE);
                    // Posted with zero delay so the game popup opens only after the current layout
                    // pass has finished.
                    gameButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PopActivityGray.startForResult(VideoActivity.this, PopActivityGray.PopTypeEnum.Teenpatti, 2049);
                        }
                    }, 0);
                }
            } else {
                messageList.setVisibility(View.GONE);
                gameButton.setVisibility(View.GONE);
                // With no game config, or games switched off, the config is fetched again for a
                // later call; this screen stays without games.
                UserManager.getInstance().requestGameConfig(null);
            }

        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.message_wrong_number, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        if (!isDefaultRoom) {
            // Only paid calls set up the video engine. The local preview is added here, before the
            // token request, so it shows while the channel is being joined.
            rtcEngine().setClientRole(1);
            setVideoConfiguration();
            SurfaceView localSurfaceView = setupVideo(Integer.parseInt(config().getUid()), true);
            // Keeps the local preview surface drawn above the remote surface.
            localSurfaceView.setZOrderOnTop(true);
            localPreviewLayout.addView(localSurfaceView);

            Log.v("mChannel", channelName);
            // The channel is joined only after a token arrives; a failed token fetch shows a
            // network tip and closes the call.
            requestRtcToken(config().getUid(), channelName, new MCallback() {
                @Override
                public void success(String jsonString) {
                    joinRtcChannel(jsonString, channelName, "", Integer.parseInt(config().getUid()));
                    boolean isCall = callRole == 0;
                    if (isCall) {
                        if (analytics != null) {
                            // The start event goes to both analytics services, but only when the
                            // logger exists and this side is the caller.
                            analytics.logEvent("call_start_sucess", null);
                            Map<String, Object> eventValue = new HashMap<>();
                            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "call_start_sucess", eventValue);
                        }
                    }
                }

                @Override
                public void onError(int code, String alert) {
                    super.onError(code, alert);
                    Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease", "Bad network, try again later");
                    PopActivityGray.startWithArgs(VideoActivity.this, PopActivityGray.PopTypeEnum.Tip, bundle);
                    finish();
                }
            });

            // Beauty starts on, and the magic button's activated state mirrors it; widgetClick
            // toggles both together.
            magicButton.setActivated(true);

            rtcEngine().setBeautyEffectOptions(true, new BeautyOptions());
        }

        numberAnim = new NumberAnim();
        giftInAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.gift_in);
        giftOutAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.gift_out);

        // Preview player configuration: no looping, and the render view factory from the base
        // package; playerStateListener drives the loading UI and the paywall mark.
        videoView = new VideoView<>(this);
        videoView.setLooping(false);
        videoView.setRenderViewFactory(new TikTokRenderViewFactory());
        videoView.addOnStateChangeListener(playerStateListener);

        giftTimer = new Timer();
        // Every 3 s on the UI thread, each gift row whose image tag time is at least 3000 ms old
        // starts its exit animation. A row therefore lives between 3 and 6 seconds, depending on
        // where it falls between timer runs.
        giftTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int childCount = giftGroup.getChildCount();
                        long now = System.currentTimeMillis();

                        for (int index = 0; index < childCount; index++) {
                            View giftView = giftGroup.getChildAt(index);
                            ImageView imageView = giftView.findViewById(R.id.iv_gift);
                            Long lastTime = (Long) imageView.getTag();
                            // The image tag holds the time of the last gift of this kind;
                            // addGiftView refreshes it when the same gift repeats, which keeps the
                            // row alive longer.
                            long duration = now - lastTime;
                            if (duration >= 3000) {
                                removeGiftView(index);
                            }
                        }
                    }
                });
            }
        }, 0, 3000);

        // Singleton proxy-cache manager used by the remove-blur preview.
        preloadManager = PreloadManager.getInstance(this);
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean granted) {
    }

    /**
     * Counted second at which the preview video was prepared or the blur was removed; the paywall
     * fires ten counted seconds later.
     */
    public int lastSecondsMark;
    /**
     * Counted call seconds, advanced by TimeHandler and used for the timer label, earnings,
     * heartbeat cadence and the 120 s comment threshold.
     */
    public int elapsedSeconds;

    public VideoView.OnStateChangeListener playerStateListener = new VideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {

        }

        @Override
        public void onPlayStateChanged(int playState) {
            // Muted while preparing, so the preview plays silent. Prepared starts the 10 s paywall
            // countdown, playing hides the loaders, and buffering shows the connecting animation
            // again.
            switch (playState) {
                case VideoView.STATE_PREPARING:
                    videoView.setMute(true);
                    break;
                case VideoView.STATE_PREPARED:
                    lastSecondsMark = elapsedSeconds;
                    break;
                case VideoView.STATE_PLAYING:
                    progressBar.setVisibility(View.INVISIBLE);
                    connectingAnim.setVisibility(View.INVISIBLE);
                    final int[] size = videoView.getVideoSize();
                    L.d("视频宽：" + size[0]);
                    L.d("视频高：" + size[1]);
                    break;
                case VideoView.STATE_BUFFERING:
                    connectingAnim.setVisibility(View.VISIBLE);
                    break;
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (commentView != null) {
            // Tells the comment view whether the screen is visible; onPause sets the opposite.
            commentView.setNotView(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pauses the user heartbeat while a call is open; finish() resumes it.
        UserManager.getInstance().pauseBeat();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (commentView != null) {
            commentView.setNotView(true);
        }
    }

    @Override
    public void widgetClick(View view) {

        switch (view.getId()) {
            // The recharge popup gets the peer id, without a request code, so its result does not
            // end the call.
            case R.id.tv_recharge: {
                Bundle data = new Bundle();
                data.putString("start_act_data", peerId + "");
                PopActivityGray.startWithArgs(this, PopActivityGray.PopTypeEnum.RechargeDimond, data);
                break;
            }

            case R.id.btn_scale:
                break;
            // Asks for confirmation with request 2049; result 4098 then sends the end heartbeat
            // and finishes.
            case R.id.btn_close: {
                Bundle bundle = AppUtil.bundleOf("start_act_data_one", "Do you want to close the video call?");
                PopActivityGray.startWithArgsForResult(this, PopActivityGray.PopTypeEnum.LeaveConfirm, bundle, 2049);
                break;
            }

            case R.id.tv_remove_blur: {
                // A peer whose preview was already seen gets the same VIP or diamond paywall as
                // the timed check. Otherwise the preview is marked as seen and played, and the
                // blur is lifted.
                if (UserManager.getInstance().alreadySaw(String.valueOf(peerId))) {
                    Bundle bundle;
                    PopActivityGray.PopTypeEnum pte;
                    if (AppUtil.getVipStatus() != 1) {
                        bundle = AppUtil.bundleOf("start_act_data_two", "Only VIP users can make More Video Call");
                        pte = PopActivityGray.PopTypeEnum.RechargeVIP5;
                    } else if (AppUtil.getDiamondCount() <= 9) {
                            bundle = new Bundle();
                            if (peerInfo != null && peerInfo.getUser_info() != null
                                    && peerInfo.getUser_info().getUser_id() != null
                                    && peerInfo.getUser_info().getUser_id().length() > 0) {
                                bundle.putString("start_act_data", peerInfo.getUser_info().getUser_id());
                            } else {
                                bundle.putString("start_act_data_one", "Only sufficient balance" + " \n " + "can make video call");
                            }
                            pte = PopActivityGray.PopTypeEnum.RechargeDimond;
                        } else {
                            return;
                        }
                    PopActivityGray.startWithArgsForResult(this, pte, bundle, 2048);
                } else {
                    // Starts the ten-second countdown to the paywall from the current counted
                    // second.
                    lastSecondsMark = elapsedSeconds;

                    // The preview plays only when the peer has a non-empty video field. The URL
                    // itself comes from UserManager.getVideo() and is passed through the preload
                    // proxy.
                    if (peerInfo.getUser_info().getVideo() != null && peerInfo.getUser_info().getVideo().length() > 0) {
                        UserManager.getInstance().putVideoId(peerInfo.getUser_info().getUser_id());
                        connectingAnim.setVisibility(View.VISIBLE);
                        // The player is released and detached from any parent first, so it can be
                        // added again without a parent error; index 0 places it under the other
                        // layers of the remote layout.
                        videoView.release();
                        DKPlayerUtils.removeViewFromParent(videoView);
                        String proxyUrl = preloadManager.getPlayUrl(UserManager.getInstance().getVideo());
                        videoView.setUrl(proxyUrl);
                        MSLog.verbose("hhms", "startPlay  " + proxyUrl );
                        remotePreviewLayout.addView(videoView, 0);
                        videoView.start();

                        UserManager.getInstance().refreshVideo();
                    }
                    // The blur is lifted even when no video is played, but blurShown stays true,
                    // so seconds keep counting and the timed paywall check still applies.
                    blurLayout.setVisibility(View.GONE);
                }

                break;
            }

            case R.id.btn_complaint: {
                // The peer id and avatar are saved to shared preferences before the Report popup
                // opens. apply() updates the in-memory preferences at once and writes to disk in
                // the background.
                HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE)
                        .edit().putString("hy_pk_user_idrelease", String.valueOf(peerId))
                        .apply();
                HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE)
                        .edit().putString("hy_pk_user_avatarrelease", peerInfo.getUser_info().getAvatar())
                        .apply();
                PopActivityGray.start(this, PopActivityGray.PopTypeEnum.Report);
                break;
            }

            case R.id.btn_comment: {
                commentView.setVisibility(View.VISIBLE);
                commentView.showCommentInput("Say something", "");
                break;
            }
            case R.id.btn_magic:
                view.setActivated(!view.isActivated());
                // The visual state is flipped first, then the engine is given the new state, so
                // the button and the effect stay in step.
                rtcEngine().setBeautyEffectOptions(view.isActivated(), new BeautyOptions());
                break;
            case R.id.btn_gift:
                // The choice is logged, and the gift picker uses request 2049; result 4097 with a
                // "gift" extra sends it.
                UserManager.getInstance().postLog("send_gift", peerId +"", null);
                Bundle data = new Bundle();
                data.putString("start_act_data", peerId + "");
                PopActivityGray.startWithArgsForResult(this, PopActivityGray.PopTypeEnum.Gift, data, 2049);

                break;

            case R.id.btn_game:
                PopActivityGray.start(this, PopActivityGray.PopTypeEnum.Teenpatti);
                break;
        }
    }

    @Override
    public void commentViewSendComment(String comment) {
        // An empty comment sends nothing. The wire payload carries only the text, while the local
        // line is prefixed with the sender's nickname and a colon.
        String content = "";
        if (!comment.equals("")) {
            if (user != null) {
                content = content + user.getNickname();
                content = content + ": ";
            }
            // Length of the "nickname: " prefix, which the span below colors green. For example,
            // with nickname user1 and text hi the line is "user1: hi" and the first 7 characters
            // are colored.
            int star = content.length();
            content = content + comment;

            MessageVos messageVos = new MessageVos();
            messageVos.setMessageDes(comment);
            messageVos.setMessageType(MessageVos.HYMessageType.normal);
            messageVos.setSecondType(MessageVos.HYMessageSecondType.none);
            messageVos.setMessageSource(MessageVos.HYMessageSourceType.videochat);
            String mes = messageVos.toString();

            RtmMessage message = rtmClient.createMessage();
            message.setText(mes);

            final SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#58FF7B")), 0, star, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            logRecyclerView.logI(content, spannableString, user.getIs_vip() == 1);

            sendPeerMessage(message);
        }
    }

    @Override
    public void commentViewSendCommentEmpty() {

    }

    @Override
    public void commentViewHeightStandUp(int height, int requestCode) {

    }

    @Override
    public void commentViewHeightSitDown() {
        // The comment view becomes hidden again when the keyboard closes it.
        commentView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2049 covers the gift picker, leave confirmation, NoFace and game popups; its result code
        // chooses the action. 2048 is the paywall, and any result from it ends the call.
        if (requestCode == 2049) {
            if (resultCode == 4097) {
                // The chosen gift is sent to the server first. The peer message and the local gift
                // row follow only after the server returns status 1.
                GiftItem gift = (GiftItem) data.getSerializableExtra("gift");
                if (gift != null) {
                    // send request to server
                    MReqeust request = new MReqeust();
                    AppUtil.addUserParam(request, "from_user");
                    request.addParam("to_user", peerId);
                    request.addParam("gift_id", gift.getGift_id());
                    request.addParam("source", "2");
                    ApiRequest.post("https://api.service.example/gift/send", request, new MCallback() {
                        @Override
                        public void success(String s) {
                            SendGiftRecordVos record = Parsers.getSendGiftRecordVos(s);
                            boolean isSuccess = record != null && (record.getStatus() == 1);
                            if (isSuccess) {
                                MessageVos messageVos = new MessageVos();
                                messageVos.setMessageType(MessageVos.HYMessageType.gift);
                                messageVos.setSecondType(MessageVos.HYMessageSecondType.sending);
                                messageVos.setMessageSource(MessageVos.HYMessageSourceType.videochat);
                                // The gift payload holds the sender, target, gift image URL, name
                                // and the server record id; the receiver shows it through
                                // buildMessageSpan's gift case.
                                messageVos.sourceUserId = UserManager.getInstance().getUser().getUser_id();
                                messageVos.targetUserId = String.valueOf(peerId);
                                messageVos.messageResouce = gift.getUrl();
                                messageVos.extra = gift.getName();
                                messageVos.messageId = record.getSend_gift_id();
                                String mes = messageVos.toString();

                                RtmMessage message = rtmClient.createMessage();
                                message.setText(mes);

                                addGiftView(gift.getUrl(), true);
                                sendPeerMessage(message);
                                // Reloads the user so the balance label shows the cost of the
                                // gift.
                                UserManager.getInstance().requestMineUserInfo(null);
                            } else {
                                Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease", "Bad network, try again later");
                                PopActivityGray.startWithArgs(VideoActivity.this, PopActivityGray.PopTypeEnum.Tip, bundle);
                            }
                        }

                        @Override
                        public void onError(int code, String alert) {
                            super.onError(code, alert);
                            // Server errors show the server's alert text in the tip popup.
                            Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease", alert);
                            PopActivityGray.startWithArgs(VideoActivity.this, PopActivityGray.PopTypeEnum.Tip, bundle);
                        }

                        @Override
                        public void onFinshed() {

                        }
                    });
                }
            } else if (resultCode == 4098) {
                // Leaving sends end status 4 with detail 4, but only while the peer is present.
                if (remoteJoined) {
                    sendHeartbeat(currentTimeSeconds(), 4, 4);
                }
                finish();
            } else if (resultCode == 4100) {
                // This result closes the call only in a default room.
                if (isDefaultRoom) {
                    finish();
                }
            } else if (resultCode == 4050) {
                // Clears the no-face counter so the NoFace popup can trigger again after ten more
                // faceless ticks.
                noFaceCount = 0;
            }
        } else if (requestCode == 2048) {
            // Any answer from the paywall ends the call, after end status 4 with detail 7 when the
            // peer is present.
            if (remoteJoined) {
                sendHeartbeat(currentTimeSeconds(), 4, 7);
            }
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases, in reverse, everything set up in onCreate and initView: bus, listener, tick
        // loop, gift timer and player.
        EventBus.getDefault().unregister(this);
        rtmManager.unregisterListener(rtmListener);
        timeHandler.removeMessages(100);
        if (giftTimer != null) {
            giftTimer.cancel();
        }
        videoView.release();

        // Nulled after its messages are removed; the tick loop therefore has to be started again
        // if this instance is ever revived.
        timeHandler = null;
    }

    @Override
    public void onRemoteInvitationReceived(RemoteInvitation invitation) {
        Log.i(TAG, "Ignore remote invitation from " + invitation.getCallerId() + " while in calling");
    }

    @Override
    public void onUserJoined(final int uid ,int elapsed) {
        // Events for any uid other than peerId are ignored.
        if (uid != peerId) {
            return;
        }

        // Reports the join to the server with status 3, then turns on second counting.
        sendHeartbeat(currentTimeSeconds(), 3, 0);

        remoteJoined = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The remote surface is added only to an empty layout, so repeated join events
                // create no second surface. If the preview player is already in the layout, no
                // surface is added.
                if (remotePreviewLayout.getChildCount() == 0) {
                    SurfaceView surfaceView = setupVideo(uid, false);
                    remotePreviewLayout.addView(surfaceView);
                }
            }
        });
    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {
        // Fetches a fresh token for the same uid and channel and hands it to the engine; renewal
        // is skipped when the application has no engine.
        requestRtcToken(config().getUid(), channelName, new MCallback() {
            @Override
            public void success(String jsonString) {
                if (HiyouApplication.the().rtcEngine() != null) {
                    HiyouApplication.the().rtcEngine().renewToken(jsonString);
                }
            }
        });
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // Only the peer leaving ends the call: end status 4 with detail 5, then finish.
        if (uid != peerId) {
            return;
        }
        remoteJoined = false;
        sendHeartbeat(currentTimeSeconds(), 4, 5);
        finish();

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
    }

    @Override
    public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] faces) {
        // Any detected face resets the no-face counter, but only while it is still below 10, so a
        // count that already triggered the NoFace popup stays put.
        faceCount = faces.length;
        if (faceCount > 0 && noFaceCount < 10) {
            noFaceCount = 0;
        }
    }

    @Override
    public void onFileMessageReceived(RtmFileMessage message, RtmChannelMember member) {
    }

    @Override
    public void onImageMessageReceived(RtmImageMessage message, RtmChannelMember member) {
    }

    /**
     * Animates a row out and removes it only when the animation ends. Until then the row is still
     * a child, so indices of later rows stay valid.
     */
    public final void removeGiftView(final int index) {
        final View giftView = giftGroup.getChildAt(index);
        // A fresh exit animation is loaded for each row, so several rows can leave at the same
        // time without sharing a listener.
        final Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.gift_out);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                giftGroup.removeView(giftView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                giftView.startAnimation(outAnim);
            }
        });
    }

    /**
     * Rows are keyed by gift URL. A repeat of the same gift updates its timestamp and count
     * instead of adding a row.
     */
    public final void addGiftView(String url, boolean byMine) {
        View giftView = giftGroup.findViewWithTag(url);
        if (giftView != null) {
            ImageView imageView = giftView.findViewById(R.id.iv_gift);
            // A fresh timestamp pushes back the three-second removal of this row.
            imageView.setTag(System.currentTimeMillis());
            TextView giftNum = giftView.findViewById(R.id.mtv_giftNum);
            // The count label's tag holds the count as an Integer. For example, a tag of 2 becomes
            // 3 and the label reads "x3".
            int number = (int) giftNum.getTag();
            number++;
            giftNum.setText("x" + number);
            giftNum.setTag(number);

            numberAnim.animateScale(giftNum);
        } else {
            // With three rows already shown, the older of the first two leaves. For example,
            // timestamps 1000 and 2000 remove index 0. The removal is animated, so the group
            // briefly holds four rows.
            if (giftGroup.getChildCount() >= 3) {
                View firstView = giftGroup.getChildAt(0);
                ImageView firstImage = firstView.findViewById(R.id.iv_gift);
                long firstTag = (long) firstImage.getTag();
                View secondView = giftGroup.getChildAt(1);
                ImageView secondImage = secondView.findViewById(R.id.iv_gift);
                long secondeTag = (long) secondImage.getTag();
                if (firstTag > secondeTag) {
                    removeGiftView(1);
                } else {
                    removeGiftView(0);
                }
            }
            giftView = LayoutInflater.from(this).inflate(R.layout.item_send_gift, null);
            // The URL tag is what findViewWithTag matches on the next gift of the same kind.
            giftView.setTag(url);
            ImageView imageView = giftView.findViewById(R.id.iv_gift);
            imageView.setTag(System.currentTimeMillis());
            Glide.with(this).load(url).into(imageView);

            ImageView headImage = giftView.findViewById(R.id.poster_image);
            TextView nickTextView = giftView.findViewById(R.id.tv_des);

            if (byMine) {
                // set self info
                Glide.with(this).load(UserManager.getInstance().getUser().getAvatar()).into(headImage);
                // Own gifts show the user's avatar and nickname followed by a newline and "send".
                String nickName = UserManager.getInstance().getUser().getNickname();
                nickName = nickName + "\n" + "send";
                nickTextView.setText(nickName);
            } else {
                // A peer gift shows the peer's avatar and nickname, or is left blank when the
                // profile is not cached.
                if (peerInfo != null && peerInfo.getUser_info() != null) {
                    Glide.with(this).load(peerInfo.getUser_info().getAvatar()).into(headImage);
                    String nickName = peerInfo.getUser_info().getNickname();
                    nickName = nickName + "\n" + "send";
                    nickTextView.setText(nickName);
                }
            }

            final MagicTextView giftNum = giftView.findViewById(R.id.mtv_giftNum);
            // The count starts at 1 and is stored as the tag that later repeats increment.
            giftNum.setTag(1);
            giftNum.setText("x1");

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = 10;
            giftView.setLayoutParams(layoutParams);
            giftGroup.addView(giftView);

            // The count pops once the entry animation ends. giftInAnim is one shared instance, so
            // each new row replaces its listener.
            giftView.startAnimation(giftInAnim);

            giftInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    numberAnim.animateScale(giftNum);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }

    public final void sendPeerMessage(RtmMessage message) {

        // Sends to peerId with the manager's send options. Success and failure callbacks only
        // reach the empty handlers below.
        rtmClient.sendMessageToPeer(String.valueOf(peerId), message, rtmManager.getSendMessageOptions(), new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                notifySent();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                final int errorCode = errorInfo.getErrorCode();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            public void notifySent() {

            }
        });
    }

    // 查询token
    public final void requestRtcToken(String from_user , String channel_name, final MCallback callback) {
        // Wraps the token endpoint. A reply that cannot be parsed is passed on as onError(-1, raw
        // reply), and network errors are passed through with their code, so the caller sees one
        // failure path.
        MReqeust request = new MReqeust();
        request.addParam("from_user", from_user);
        request.addParam("channel_name", channel_name);

        ApiRequest.post("https://api.service.example/tool/get_agora_rtc_token", request, new MCallback() {
            @Override
            public void success(String s) {
                RTCTokenVos mRTCTokenVos = Parsers.getRTCToken(s);
                if (mRTCTokenVos != null && callback != null) {
                    callback.success(mRTCTokenVos.getToken());
                } else if (callback != null) {
                    callback.onError(-1, s);
                }
            }
            @Override
            public void onError(int code, String alert) {
                super.onError(code, alert);
                if (callback != null) {
                    callback.onError(code, alert);
                }
            }

            @Override
            public void onFinshed() {

            }
        });
    }

    // 发送通话心跳
    public final void sendHeartbeat(int endTime, int status, int statusDetail) {
        // Accounts with anchor status 2 send no billing heartbeats.
        if (AppUtil.getAnchorStatus() == 2) {
            return ;
        }
        // Each heartbeat carries the call id, both users, the start time, the current time, the
        // end time (0 while ongoing) and a status with its detail.
        CallHeartbeatVos callHeartbeatVos = new CallHeartbeatVos();
        callHeartbeatVos.setCall_id(UserManager.getInstance().getCallId(String.valueOf(peerId)));
        callHeartbeatVos.setFrom_user(UserManager.getInstance().getUser().getUser_id());
        callHeartbeatVos.setTo_user(String.valueOf(peerId));
        callHeartbeatVos.setStart_time(startTime);
        callHeartbeatVos.setOn_time(currentTimeSeconds());
        callHeartbeatVos.setEnd_time(endTime);
        callHeartbeatVos.setStatus(status);
        callHeartbeatVos.setStatus_detail(statusDetail);
        MReqeust request = new MReqeust();
        request.addParam("param", callHeartbeatVos.toString());

        ApiRequest.post("https://api.service.example/video/heartbeat", request, new MCallback() {
            @Override
            public void success(String s) {
                CallHeartbeatResult result = Parsers.getCallHeartbeatResult(s);
                if (result != null) {
                    // Status 1 means the call goes on. It ends when a twelfth of the peer's price
                    // exceeds the balance, and warns when the full price exceeds it. For example,
                    // price 120 gives a threshold of 10: 8 diamonds end the call, and 50 only
                    // warn.
                    if (result.getStatus() == 1) {
                        if (((double)Integer.valueOf(peerInfo.getUser_info().getVideo_price())) / 12.0 > result.getDiamond()) {
                            if (remoteJoined) {
                                // remoteJoined is cleared before the nested end heartbeat, so
                                // later paths do not send a second end heartbeat.
                                remoteJoined = false;
                                sendHeartbeat(currentTimeSeconds(), 4, 7);
                            }
                            finish();
                        } else if (Integer.valueOf(peerInfo.getUser_info().getVideo_price()) > result.getDiamond()) {
                            KKToast.show("Your diamond is Low, please recharge now ,or the phone will be cut off in a few moment", 1);
                        }
                        // The server balance is stored even on the branch that just called
                        // finish().
                        User user = UserManager.getInstance().getUser();
                        user.setDiamond(result.getDiamond());
                        UserManager.getInstance().setUser(user);
                    } else {
                        if (remoteJoined) {
                            remoteJoined = false;
                            sendHeartbeat(currentTimeSeconds(), 4, 7);
                        }
                        finish();
                    }
                }
            }

            @Override
            public void onError(int code, String alert) {
                super.onError(code, alert);
                // Error code 420 also ends the call; other errors keep it running.
                if (code == 420) {
                    if (remoteJoined) {
                        remoteJoined = false;
                        sendHeartbeat(currentTimeSeconds(), 4, 7);
                    }
                    finish();
                }
            }
        });
    }

    // 发送通话心跳
    public final void sendCallHeartbeat() {
        // This heartbeat goes to the peer over the messaging channel instead of the server, marked
        // with the videoheartbeat source. The peer stores its text in heartbeatMessage and posts
        // it when its screen finishes.
        CallHeartbeatVos callHeartbeatVos = new CallHeartbeatVos();
        callHeartbeatVos.setCall_id(UserManager.getInstance().getCallId(String.valueOf(peerId)));
        callHeartbeatVos.setFrom_user(UserManager.getInstance().getUser().getUser_id());
        callHeartbeatVos.setTo_user(String.valueOf(peerId));
        callHeartbeatVos.setStart_time(startTime);
        callHeartbeatVos.setOn_time(currentTimeSeconds());
        callHeartbeatVos.setEnd_time(0);
        callHeartbeatVos.setStatus(4);
        callHeartbeatVos.setStatus_detail(5);

        MessageVos messageVos = new MessageVos();
        messageVos.setMessageDes(callHeartbeatVos.toString());
        messageVos.setMessageType(MessageVos.HYMessageType.video);
        messageVos.setSecondType(MessageVos.HYMessageSecondType.none);
        messageVos.setMessageSource(MessageVos.HYMessageSourceType.videoheartbeat);

        String result = messageVos.toString();
        RtmMessage message = rtmClient.createMessage();
        message.setText(result);
        sendPeerMessage(message);
    }

    public final SpannableString buildMessageSpan(RtmMessage rtmMessage, final String sender) {
        // One-element arrays let the anonymous server callback below write these values, since
        // captured locals must be effectively final.
        final String[] content = {""};
        // Any sender other than peerId counts as this user.
        boolean isMine = !sender.equals(String.valueOf(peerId));
        final boolean[] isVip = {false};

        if (isMine) {
            if (user != null) {
                content[0] = content[0] + user.getNickname();
                isVip[0] = user.getIs_vip() == 1;
            }
        } else {
            // The peer's nickname and VIP flag come from the cached profile; on a miss the profile
            // is requested.
            PersonCenterItem cacheUser = UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(peerId));
            if (cacheUser != null) {
                if (cacheUser.getUser_info() != null && cacheUser.getUser_info().getNickname() != null) {
                    content[0] = content[0] + cacheUser.getUser_info().getNickname();
                    isVip[0] = cacheUser.getUser_info().getIs_vip() == 1;
                }
            } else {
                UserManager.getInstance().requestOtherUserInfo(String.valueOf(peerId), new MCallback() {
                    @Override
                    public void success(String jsonString) {
                        PersonCenterItem cacheUser = UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(peerId));
                        if (cacheUser != null) {
                            if (cacheUser.getUser_info() != null && cacheUser.getUser_info().getAvatar() != null) {
                                content[0] = content[0] + cacheUser.getUser_info().getNickname();
                                isVip[0] = cacheUser.getUser_info().getIs_vip() == 1;
                            }
                        }
                    }
                });
            }
        }

        // The prefix ends with ": " whether or not a name was found; star marks the end of the
        // green-colored span.
        content[0] = content[0] + ": ";
        int star = content[0].length();

        // 1 is a text message
        if (rtmMessage.getMessageType() == 1) {
            // Text messages are parsed as a MessageVos. Text that cannot be parsed, or messages of
            // other types, produce just the "name: " prefix.
            final String text = rtmMessage.getText();
            MessageVos messageVos = Parsers.getMessage(text);
            if (messageVos != null)  {
                // A call heartbeat payload is kept for finish() and, not being chat, returns null
                // so nothing is logged.
                if (messageVos.getMessageSource() == MessageVos.HYMessageSourceType.videoheartbeat) {
                    heartbeatMessage = messageVos.getMessageDes();
                }
                if (messageVos.getMessageSource() != MessageVos.HYMessageSourceType.videochat) {
                    return null;
                }
                switch (messageVos.getMessageType()) {
                    // Gifts add a row instead of a chat line; a gift from the peer also reloads
                    // the user so the balance updates.
                    case gift: {
                        addGiftView(messageVos.getMessageResouce(), false);
                        if (!isMine) {
                            UserManager.getInstance().requestMineUserInfo(null);
                        }
                        return null;
                    }
                    case normal: {
                        // Only normal messages add their text after the prefix; other chat types
                        // keep only the prefix.
                        content[0] = content[0] + messageVos.getMessageDes();
                    }
                }
            }
        }

        // Shared field read by onMessageReceived right after this call, on the same UI-thread
        // task.
        senderVip = isVip[0];

        final SpannableString spannableString = new SpannableString(content[0]);
        // Colors only the "name: " part green. For example, "user1: hi" has star 7, so characters
        // 0 to 6 are colored.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#58FF7B")), 0, star, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * A null user is ignored; otherwise it is stored and the balance label is refreshed from
     * UserManager.
     */
    public final void refreshUser(User user) {
        if (user == null) {
            return;
        }
        this.user = user;
        balanceText.setText("" + UserManager.getInstance().getUser().getDiamond());
    }

    /**
     * One animator per owner: starting a new pop ends the previous one first, so two animations
     * never scale the same label at once.
     */
    public class NumberAnim {
        public Animator animator;
        public void animateScale(View view) {
            if (this.animator != null) {
                // Listeners are removed before cancel and end, so stopping the old animation runs
                // no callbacks.
                animator.removeAllListeners();
                animator.cancel();
                animator.end();
            }
            // Pops the view from 1.3x back to 1.0x on both axes over 200 ms.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1.0f);
            AnimatorSet animator = new AnimatorSet();
            animator.playTogether(scaleX, scaleY);
            animator.setDuration(200);
            this.animator = animator;
            animator.start();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can clear the immersive flags, so they are applied again each time the window
        // gains focus.
        if (hasFocus) {
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT >= 16) {
                flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                flag = flag | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    @Override
    public void onGlobalLayoutCompleted() {
        super.onGlobalLayoutCompleted();
        // Keeps the screen on for the whole call and sets FLAG_SECURE, which keeps the window's
        // content out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 防止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static int currentTimeSeconds() {
        // Epoch seconds cast to int, the form used for the heartbeat start, current and end times.
        return (int) (Calendar.getInstance().getTimeInMillis() / 1000);
    }


    /**
     * Messaging callbacks arrive off the main thread; handlers that touch views switch to the UI
     * thread first.
     */
    public class MyRtmClientListener implements RtmClientListener {

        @Override
        public void onConnectionStateChanged(final int state, int reason) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onTokenExpired() {
        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
        }

        @Override
        public void onMessageReceived(final RtmMessage rtmMessage, String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // s is the sender id. A null or empty span, as returned for gifts, heartbeats
                    // and non-chat messages, logs nothing.
                    final SpannableString spannableString = formatMessage(VideoActivity.this, rtmMessage, s);
                    if (spannableString != null && spannableString.length() > 0) {
                        logRecyclerView.logI("", spannableString, senderVip);
                    }
                }
            });
        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {

        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

        }

    }

    /**
     * Static entry point that simply forwards to the given activity's buildMessageSpan.
     */
    public static SpannableString formatMessage(VideoActivity activity, RtmMessage message, String peerId) {
        return activity.buildMessageSpan(message, peerId);
    }

}
