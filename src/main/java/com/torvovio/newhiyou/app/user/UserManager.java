/*
 * Keeps the signed-in user's state as one process-wide instance: the cached profile, server app
 * and game configs, per-peer interaction lists, a queue of video URLs, chat gifts, and a
 * one-second ticker that drives an hourly countdown and a heartbeat. Registration starts in
 * register, which posts device details; a reply that parses is saved as the profile and handed to
 * login, which refreshes the profile and then signs into the real-time messaging client, and a
 * successful sign-in starts the ticker. Most network methods post through ApiRequest, update
 * fields or preferences in the success callback, and pass success, error and finished on to an
 * optional caller callback. All persistence goes to the one private preferences file, and
 * readFromLocal and saveToLocal move the interaction lists and user cache between memory and that
 * file. Apart from creating the instance, nothing here is synchronized, and callers read and
 * change the public fields directly.
 */
package com.torvovio.newhiyou.app.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import app.api.ApiRequest;

import com.torvovio.newhiyou.app.util.zip.ZipUtil;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import com.appsflyer.AppsFlyerLib;
import com.torvovio.newhiyou.app.common.log.MSLog;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.message.UserInfoEvent;
import com.torvovio.newhiyou.app.main.mine.CountEvent;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.AppConfigVos;
import com.torvovio.newhiyou.app.network.request.vos.ChatGiftVos;
import com.torvovio.newhiyou.app.network.request.vos.DeviceItem;
import com.torvovio.newhiyou.app.network.request.vos.GameConfigVos;
import com.torvovio.newhiyou.app.network.request.vos.HeartbeatVos;
import com.torvovio.newhiyou.app.network.request.vos.LimitOfferVos;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.network.request.vos.RTMManager;
import com.torvovio.newhiyou.app.network.request.vos.VideoVos;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.util.DateUtil;
import com.torvovio.newhiyou.app.util.KKToast;
import com.torvovio.newhiyou.app.util.LocationUtil;
import com.torvovio.newhiyou.app.util.Util;
import com.google.gson.Gson;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Callers reach one shared instance through getInstance, and its network callbacks write straight
 * into its fields, so any code that reads a field may see it change after a request finishes.
 */
public class UserManager {

    /**
     * The field is volatile so that the double-checked locking in getInstance never gives another
     * thread a reference to a half-built instance.
     */
    public static volatile UserManager mSingleInstance = null;

    public final String TAG = UserManager.class.getSimpleName();
    public User user;
    public AppConfigVos appConfigVos;
    public GameConfigVos gameConfigVos;
    /**
     * This becomes true only after a get_user_info reply parses into a User, and nothing shown
     * here sets it back to false; isInfoReady reports it.
     */
    public boolean alreadyRecievedInfo = false;
    /**
     * getInstance assigns this right after construction from the application's chat manager, so
     * doLogin and doLogout depend on getInstance having run first.
     */
    public RtmClient mRtmClient;
    /**
     * doLogin sets this to true before the login result comes back and clears it on failure;
     * doLogout only calls logout while it is true.
     */
    public boolean mIsInChat = false;
    /**
     * While this is true the ticker keeps counting and posting CountEvent but skips the heartbeat
     * request.
     */
    public boolean beatPaused = false;
    /**
     * Handler's no-argument constructor binds to the looper of the constructing thread, so the
     * first getInstance call has to happen on a thread that has a Looper, normally the main
     * thread.
     */
    public MyHandler mHandler = new MyHandler(this);
    /**
     * Minutes and seconds left until the next full hour, refreshed on every tick by MyHandler and
     * read through getCountMinute and getCountSecond.
     */
    public int countMinute;
    public int countSecond;
    /**
     * This stays null until initLogger finds a non-empty Facebook app id; while it is null the
     * heartbeat skips purchase logging and, with it, ackPayNotice.
     */
    public AppEventsLogger logger;
    public String orderId;
    /**
     * Counts every putVideoId call and, unlike the daily list of watched ids, nothing shown here
     * resets it.
     */
    public int sawCount;
    /**
     * checkCount counts unpaid order lookups and targetCount holds a later beatCount value;
     * checkOrderResult starts a new lookup only while both are zero or less.
     */
    public int checkCount;
    public int targetCount;
    /**
     * Stores the value Parsers.getIsBuy gives for the last checkPay reply.
     */
    public int is_buy;
    public LimitOfferVos limitOfferVos;
    /**
     * Picked at random from chatGiftVosArrayList by getChatGift and refreshChatGift, or set
     * directly by callers.
     */
    public ChatGiftVos selectChatGift;
    /**
     * URL of the video most recently taken off the front of videoVosArrayList by requestVideo.
     */
    public String video;

    /**
     * The handler keeps only a weak reference, so messages waiting in the queue do not keep the
     * manager reachable on their own. Each message schedules the next one a second later, so a
     * single startBeat gives an endless one-second loop; every further startBeat call queues one
     * more self-sustaining chain.
     */
    public static class MyHandler extends Handler {
        public WeakReference<UserManager> managerWeakReference;

        public MyHandler(UserManager manager) {
            this.managerWeakReference = new WeakReference<UserManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserManager manager = managerWeakReference.get();
            // beatCount counts ticks since the first start and also acts as the clock for the
            // order lookup retry targets in requestOrderInfo.
            manager.beatCount++;
            sendEmptyMessageDelayed(0, 1000);
            DateFormat dateFormat=new SimpleDateFormat("mm", Locale.getDefault());            
            // The countdown is 59 minus the current minute and 59 minus the current second; at
            // 12:20:45 it shows 39 minutes and 14 seconds, which reaches 0 and 0 at 12:59:59.
            int m=59-Integer.valueOf(dateFormat.format(new Date()));
            manager.countMinute=m;
            DateFormat dateFormat2=new SimpleDateFormat("ss", Locale.getDefault());
            int s=59-Integer.valueOf(dateFormat2.format(new Date()));
            manager.countSecond=s;
            EventBus.getDefault().post(new CountEvent());
            // The heartbeat goes out on ticks whose count is a multiple of 5, that is at counts 5,
            // 10, 15 and so on, about every five seconds while not paused.
            if (!manager.beatPaused && manager.beatCount % 5 == 0) {
                manager.requestHeartBeat();
            }
        }
    }

    /**
     * 已经打招呼的用户
     */
    public ArrayList<String> alreadyLikeIds = new ArrayList<>();
    /**
     * Ids of users already chatted up; readFromLocal and saveToLocal keep it under the third list
     * key, and removeChatupId takes out one entry.
     */
    public ArrayList<String> alreadyChatupIds = new ArrayList<>();

    /**
     * 已经允许看视频的用户
     */
    public ArrayList<String> alreadySeeVideoIds = new ArrayList<>(); // 已经看过视频的用户

    public ArrayList<String> alreadyViewHomeIds = new ArrayList<>(); // 已经查看过信息的用户
    /**
     * The values are second timestamps from putInviteId, and alreadyInvite treats an entry older
     * than 180 seconds as expired, though the entry itself stays in the map.
     */
    public HashMap<String, Integer> alreadyInviteIds = new HashMap<>();// 已经邀请的用户列表

    /**
     * getChatGift replaces this list wholesale with each reply, so references held by callers can
     * go stale.
     */
    public ArrayList<ChatGiftVos> chatGiftVosArrayList = new ArrayList<>();


    /**
     * Loads the profile saved in preferences; user stays null when nothing has been saved yet, and
     * getUser reloads it on later calls in that case.
     */
    public UserManager() {
        user = installUser();
    }

    /**
     * The first call builds the instance and binds mRtmClient from HiyouApplication.the(), so the
     * application object must already be set up before anything calls this.
     */
    public static UserManager getInstance() {
        if (mSingleInstance == null) {
            synchronized (UserManager.class) {
                if (mSingleInstance == null) {
                    mSingleInstance = new UserManager();
                    RTMManager rtmManager = HiyouApplication.the().getChatManager();
                    mSingleInstance.mRtmClient = rtmManager.getRtmClient();
                }
            }
        }
        return mSingleInstance;
    }

    /**
     * put replaces an earlier time for the same id, so inviting the same user again restarts their
     * 180-second window.
     */
    public void putInviteId(String id) {
        alreadyInviteIds.put(id, DateUtil.currentTimeSeconds());
    }

    /**
     * With an invite saved at second 1000, a check at second 1179 returns true and one at 1180
     * returns false; an id never invited, or any exception, returns false.
     */
    public boolean alreadyInvite(String id) {
        try {
            Integer timelast = alreadyInviteIds.get(id);
            if (timelast == null) return false;
            if (DateUtil.currentTimeSeconds() - timelast >= 60 * 3) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The list accepts duplicates, and ArrayList.remove drops only the first match, so an id added
     * twice still counts as liked after one removeLikeId.
     */
    public void putLikeId(String id) {
        alreadyLikeIds.add(id);
    }

    public boolean alreadyLike(String id) {
        return alreadyLikeIds.contains(id);
    }

    public void putChatupId(String id) {
        alreadyChatupIds.add(id);
    }

    public boolean alreadyChatup(String id) {
        return alreadyChatupIds.contains(id);
    }

    public void removeChatupId(String id) {
        alreadyChatupIds.remove(id);
    }

    public void removeLikeId(String id) {
        alreadyLikeIds.remove(id);
    }


    /**
     * The id is added to the list that getAlreadySeeVideoIds returns, so a day change during this
     * call resets the list before the id goes in.
     */
    public void putVideoId(String id) { // 看视频的时候，把id加入到已使用的video用户池中
        sawCount++;
        ArrayList<String> watched = getAlreadySeeVideoIds();
        watched.add(id);
    }

    /**
     * Returns the live list rather than a copy, so callers' additions change the field. When the
     * formatted date of the stored stamp differs from DateUtil.todayDateString, the stamp is set
     * to now and the list is replaced by an empty one; the stored copy under the list key is only
     * overwritten at the next saveToLocal.
     */
    public ArrayList<String> getAlreadySeeVideoIds() {
        SharedPreferences sharedPreferences = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
        long lastTime = sharedPreferences.getLong("sp_hiyou_user_list_last_time_keyrelease", 0);
        String lastTimeStr = DateUtil.formatTime(lastTime, "yyyy.MM.dd");
        String todayStr = DateUtil.todayDateString();
        if (!lastTimeStr.equals(todayStr)) { // 不是同一天
            SharedPreferences.Editor editor = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit();
            editor.putLong("sp_hiyou_user_list_last_time_keyrelease", DateUtil.currentTimeMillis()).apply();
            alreadySeeVideoIds = new ArrayList<>();
        }
        return alreadySeeVideoIds;
    }

    public void putViewId(String id) {
        alreadyViewHomeIds.add(id);
    }

    public boolean alreadyView(String id) {
        return alreadyViewHomeIds.contains(id);
    }

    /**
     * A user id listed in unlimited_watch_user makes every video count as unseen, and the try
     * block turns a failure of that check into a fall-through to the normal rule. Otherwise a
     * video counts as seen when its id is in today's list or when reachlimited reports the free
     * allowance used up.
     */
    public boolean alreadySaw(String id) {
        try {
            if (appConfigVos != null) {
                // 白名单用户不限制看视频
                if (appConfigVos.getUnlimited_watch_user().contains(this.user.getUser_id())) return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getAlreadySeeVideoIds().contains(id) || reachlimited();
    }

    /**
     * 获取单个用户的本地缓存
     *
     * @param userId
     */
    public PersonCenterItem fetchCachedOtherUserInfo(String userId) {
        // Returns null for an id that requestOtherUserInfo has not cached and readFromLocal did
        // not load; cleanLocal empties the whole cache.
        return usersCacheMap.get(userId);
    }

    /**
     * A reply that parses into a PersonCenterItem is cached under the target id before the caller
     * sees the raw result; a reply that does not parse is still passed on, and the cache keeps any
     * older entry.
     */
    public void requestOtherUserInfo(final String userId, final MCallback cb) {
        MReqeust request = new MReqeust();
        request.addParam("from_user", getUser().getUser_id());
        request.addParam("to_user", userId);
        ApiRequest.post("https://api.chatapp.example/user/view_home", request, new MCallback() {
            @Override
            public void success(String result) {
                PersonCenterItem item = Parsers.getPersonCenterItem(result);
                if (item != null) {
                    usersCacheMap.put(userId, item);
                }
                if (cb != null) {
                    cb.success(result);
                }
            }

            @Override
            public void onError(int code, String des) {
                super.onError(code, des);
                if (cb != null) {
                    cb.onError(code, des);
                }
            }

            @Override
            public void onFinshed() {
                if (cb != null) {
                    cb.onFinshed();
                }
            }
        });
    }


    /**
     * A reply that parses is stored raw in preferences so a later bad reply can fall back to it.
     * If the reply does not parse, the stored copy is used when it parses and the method returns
     * early, in which case the caller gets onFinshed but not success; failing that, a default
     * config with switchX set to 2 is used.
     */
    public void requestGameConfig(final MCallback cb) {
        MReqeust request = new MReqeust();
        request.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        ApiRequest.post("https://api.chatapp.example/games.poker/config", request, new MCallback() {
            @Override
            public void success(String result) {
                GameConfigVos gameConfigVos = Parsers.getGameConfig(result);
                if (gameConfigVos != null) {
                    SharedPreferences.Editor editor = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit();
                    editor.putString("sp_hiyou_user_game_configrelease", result).apply();
                } else {
                    SharedPreferences spUser = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
                    String relpy = spUser.getString("sp_hiyou_user_game_configrelease", "");
                    if (relpy.length() > 0) {
                        GameConfigVos cachedConfig = Parsers.getGameConfig(relpy);
                        if (cachedConfig != null) {
                            UserManager.this.gameConfigVos = cachedConfig;
                            return;
                        }
                    }
                    // This replaces the local variable that held the unparsed result, so the
                    // default, not null, is what the assignment below stores.
                    gameConfigVos = new GameConfigVos();
                    gameConfigVos.setSwitchX(2);
                }

                UserManager.this.gameConfigVos = gameConfigVos;
                if (cb != null) {
                    cb.success(result);
                }
            }

            @Override
            public void onError(int code, String des) {
                super.onError(code, des);
                if (cb != null) {
                    cb.onError(code, des);
                }
            }

            @Override
            public void onFinshed() {
                // This runs whenever the field is still null at the end, for example when success
                // never set it, and tries the stored reply first and then the same switchX 2
                // default, so gameConfigVos is never left null after this point.
                if (UserManager.this.gameConfigVos == null) {
                    SharedPreferences spUser = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
                    String relpy = spUser.getString("sp_hiyou_user_game_configrelease", "");
                    if (relpy.length() > 0) {
                        GameConfigVos gameConfigVos = Parsers.getGameConfig(relpy);
                        if (gameConfigVos != null) {
                            UserManager.this.gameConfigVos = gameConfigVos;
                        }
                    }
                }
                if (UserManager.this.gameConfigVos == null) {
                    GameConfigVos gameConfigVos = new GameConfigVos();
                    gameConfigVos.setSwitchX(2);
                    UserManager.this.gameConfigVos = gameConfigVos;
                }
                if (cb != null) {
                    cb.onFinshed();
                }
            }
        });
    }


    /**
     * The queue of videos not yet shown; each time an item is taken, the rest is written back to
     * preferences as JSON so the queue survives a restart.
     */
    public ArrayList<VideoVos> videoVosArrayList = new ArrayList<>();

    /**
     * With items in memory, the first one is taken and its URL stored in video. With none in
     * memory but a stored list, that list is loaded and its first item taken without a network
     * call. Only when both are empty is the server asked. With three items queued, one call leaves
     * two, saved to preferences; taking the last one also sets the flag that makes reachlimited
     * return true.
     */
    public void requestVideo(final MCallback cb) {
        if (videoVosArrayList.size() > 0) {
            VideoVos videoVos = videoVosArrayList.remove(0);
            video = videoVos.getUrl();
            MSLog.verbose("hhms", "requestVideo  " + video);
            // This flag is the one reachlimited reads first, so emptying the queue ends free
            // watching until something clears the flag.
            if (videoVosArrayList.size() == 0) {
                HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit()
                        .putBoolean("sp_hiyou_user_video_keyrelease", true).apply();
            }
            Gson gson = new Gson();
            String videoes = gson.toJson(videoVosArrayList);
            HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit()
                    .putString("sp_hiyou_user_video_data_keyrelease", videoes).apply();
        } else {
            String videoes = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE)
                    .getString("sp_hiyou_user_video_data_keyrelease", "");
            if (videoes.length() > 0) {
                videoVosArrayList = Parsers.getVideoes2(videoes);
                if (videoVosArrayList != null && videoVosArrayList.size() > 0) {
                    MSLog.verbose("hhms", "requestVideo  " + videoVosArrayList);
                    VideoVos videoVos = videoVosArrayList.remove(0);
                    video = videoVos.getUrl();
                    MSLog.verbose("hhms", "requestVideo  " + video);

                    Gson gson = new Gson();
                    // This local string has the same name as the field, so the field keeps the URL
                    // set just above and only the JSON goes into preferences.
                    String video = gson.toJson(videoVosArrayList);
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit()
                            .putString("sp_hiyou_user_video_data_keyrelease", video).apply();
                }
                return;
            }

            MReqeust request = new MReqeust();
            ApiRequest.post("https://api.chatapp.example/user/getVideo", request, new MCallback() {
                @Override
                public void success(String result) {
                    if (result != null) {
                        // Server items are added after anything already queued, then the first is
                        // taken and the rest saved; the caller's success gets the raw result
                        // whether or not any video came back.
                        ArrayList<VideoVos> videoVosList = Parsers.getVideoes(result);
                        if (videoVosList != null && videoVosList.size() > 0) {
                            videoVosArrayList.addAll(videoVosList);
                            VideoVos videoVos = videoVosArrayList.remove(0);
                            video = videoVos.getUrl();
                            Gson gson = new Gson();
                            String sendVideoVos = gson.toJson(videoVosArrayList);
                            HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit()
                                    .putString("sp_hiyou_user_video_data_keyrelease", sendVideoVos).apply();
                        }
                    }

                    if (cb != null) {
                        cb.success(result);
                    }
                }

                @Override
                public void onError(int code, String des) {
                    super.onError(code, des);
                    if (cb != null) {
                        cb.onError(code, des);
                    }
                }

                @Override
                public void onFinshed() {

                    if (cb != null) {
                        cb.onFinshed();
                    }
                }
            });
        }

    }

    /**
     * There is no caller callback, so code that needs selectChatGift has to wait for it to become
     * non-null. Each reply replaces the list, each gift's zip is unpacked through ZipUtil before a
     * gift is chosen, and an empty list leaves the earlier choice in place.
     */
    public void getChatGift() {

        MReqeust request = new MReqeust();
        ApiRequest.post("https://api.chatapp.example/gift/chatGift", request, new MCallback() {
            @Override
            public void success(String result) {
                chatGiftVosArrayList = Parsers.getChatGiftList(result);
                for (ChatGiftVos vos : chatGiftVosArrayList) {
                    ZipUtil.unzip(HiyouApplication.the(), vos.getZip());
                }
                if (chatGiftVosArrayList.size() > 0) {
                    Random rand = new Random();
                    // nextInt with the list size gives an index from 0 to size minus 1; with four
                    // gifts n is 0, 1, 2 or 3.
                    int n = rand.nextInt(chatGiftVosArrayList.size());
                    selectChatGift = chatGiftVosArrayList.get(n);
                }
            }

            @Override
            public void onError(int code, String des) {
                super.onError(code, des);
            }
        });

    }

    public void refreshVideo() {
        requestVideo(null);
    }

    /**
     * Only the first offer of the reply is kept; an empty list or a null first entry leaves the
     * earlier limitOfferVos unchanged.
     */
    public void requestPromo(MCallback cb) {

        MReqeust request = new MReqeust();
        ApiRequest.post("https://api.chatapp.example/fee/promo", request, new MCallback() {
            @Override
            public void success(String result) {
                ArrayList<LimitOfferVos> limitOfferVosList = Parsers.getPromo(result);
                if (limitOfferVosList != null && limitOfferVosList.size() > 0) {
                    LimitOfferVos limitOfferVos = limitOfferVosList.get(0);
                    if (limitOfferVos != null) {
                        UserManager.this.limitOfferVos = limitOfferVos;
                    }
                }
                if (cb != null) {
                    cb.success(result);
                }
            }

            @Override
            public void onError(int code, String des) {
                super.onError(code, des);
                if (cb != null) {
                    cb.onError(code, des);
                }
            }


            @Override
            public void onFinshed() {
                if (cb != null) {
                    cb.onFinshed();
                }
            }
        });
    }

    /**
     * Re-picks from the gifts already fetched and asks the server only when there are none, so
     * repeated calls cost no network traffic once gifts are loaded.
     */
    public void refreshChatGift() {
        if (chatGiftVosArrayList != null && chatGiftVosArrayList.size() > 0) {
            Random rand = new Random();
            int n = rand.nextInt(chatGiftVosArrayList.size());
            selectChatGift = chatGiftVosArrayList.get(n);
        } else {
            getChatGift();
        }
    }

    public ChatGiftVos getSelectChatGift() {
        return selectChatGift;
    }

    public void setSelectChatGift(ChatGiftVos selectChatGift) {
        this.selectChatGift = selectChatGift;
    }

    public ArrayList<ChatGiftVos> getChatGiftVosArrayList() {
        return chatGiftVosArrayList;
    }

    public String getVideo() {
        return video;
    }

    public void requestAppConfig(final MCallback cb) {
        MReqeust request = new MReqeust();
        ApiRequest.post("https://api.chatapp.example/tool/config", request, new MCallback() {
            @Override
            public void success(String result) {
                // Handles the reply the same way as requestGameConfig: a parsed reply is stored
                // raw, and an unparsable one falls back to the stored copy and then to hard-coded
                // defaults.
                AppConfigVos appConfigVos = Parsers.getAppConfig(result);
                if (appConfigVos != null) {
                    SharedPreferences.Editor editor = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit();
                    editor.putString("sp_hiyou_user_configrelease", result).apply();
                } else {
                    SharedPreferences spUser = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
                    String relpy = spUser.getString("sp_hiyou_user_configrelease", "");
                    if (relpy.length() > 0) {
                        AppConfigVos cachedConfig = Parsers.getAppConfig(relpy);
                        if (cachedConfig != null) {
                            UserManager.this.appConfigVos = cachedConfig;
                            // Callers are told of success with the cached config in place before
                            // returning early.
                            if (cb != null) {
                                cb.success(result);
                            }
                            return;
                        }
                    }
                    // The same default values are repeated in onFinshed below, so a change to one
                    // set has to be copied to the other to keep both fallbacks in step.
                    appConfigVos = new AppConfigVos();
                    appConfigVos.setGreet_limit(3);
                    appConfigVos.setChat_fee_vip(1);
                    appConfigVos.setAdd_friend_limit(3);
                    appConfigVos.setAdd_friend_fee(80);
                    appConfigVos.setClose_video_pop(5);
                    appConfigVos.setFree_video(2);
                    appConfigVos.setGreet_content("Hi");
                    appConfigVos.setPrivacy_policy("");
                    appConfigVos.setUser_agreement("");
                    appConfigVos.setPayment_model(1);
                }

                // This line is reached both for a freshly parsed config and for the defaults, and
                // the caller then gets success with the raw reply.
                UserManager.this.appConfigVos = appConfigVos;
                if (cb != null) {
                    cb.success(result);
                }
            }

            @Override
            public void onError(int code, String des) {
                super.onError(code, des);
                if (cb != null) {
                    cb.onError(code, des);
                }
            }

            @Override
            public void onFinshed() {
                // This covers paths where success did not set the field, trying the stored reply
                // and then the defaults, so appConfigVos is never null once this runs.
                if (UserManager.this.appConfigVos == null) {
                    SharedPreferences spUser = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
                    String relpy = spUser.getString("sp_hiyou_user_configrelease", "");
                    if (relpy.length() > 0) {
                        AppConfigVos appConfigVos = Parsers.getAppConfig(relpy);
                        if (appConfigVos != null) {
                            UserManager.this.appConfigVos = appConfigVos;
                        }
                    }
                }
                if (UserManager.this.appConfigVos == null) {
                    AppConfigVos appConfigVos = new AppConfigVos();
                    appConfigVos.setGreet_limit(3);
                    appConfigVos.setChat_fee_vip(1);
                    appConfigVos.setAdd_friend_limit(3);
                    appConfigVos.setAdd_friend_fee(80);
                    appConfigVos.setClose_video_pop(5);
                    appConfigVos.setFree_video(2);
                    appConfigVos.setGreet_content("Hi");
                    appConfigVos.setPrivacy_policy("");
                    appConfigVos.setUser_agreement("");
                    appConfigVos.setPayment_model(1);
                    UserManager.this.appConfigVos = appConfigVos;
                }
                if (cb != null) {
                    cb.onFinshed();
                }
            }
        });
    }

    /**
     * With a config already loaded, the logger is created only when fb_id is non-empty, and
     * nothing is fetched. Without one, the config is requested first; its success callback runs
     * after the field has been set, so the check inside the callback sees the new config or the
     * defaults, whose fb_id is not set by the default block.
     */
    public void initLogger() {
        if (this.appConfigVos != null) {
            if (this.appConfigVos.getFb_id() != null && this.appConfigVos.getFb_id().length() > 0) {
                // The Facebook app id has to be set before the logger is created, because newLogger
                // reads it during construction.
                FacebookSdk.setApplicationId(this.appConfigVos.getFb_id());
                this.logger = AppEventsLogger.newLogger(HiyouApplication.getInstance());
            }

        } else {
            requestAppConfig(new MCallback() {
                @Override
                public void success(String result) {
                    if (appConfigVos != null) {
                        if (appConfigVos.getFb_id() != null && appConfigVos.getFb_id().length() > 0) {
                            FacebookSdk.setApplicationId(appConfigVos.getFb_id());
                            logger = AppEventsLogger.newLogger(HiyouApplication.getInstance());
                        }
                    }
                }
            });
        }
    }

    /**
     * Whitelisted users never reach the limit. Next, the flag set when the video queue runs dry
     * forces true. Otherwise the limit is reached only when today's watched count is above
     * free_video, or 2 with no config: with free_video 2, two watched ids give false and three
     * give true.
     */
    public boolean reachlimited() {
        if (this.appConfigVos != null) {
            // 白名单用户不限制看视频
            if (appConfigVos.getUnlimited_watch_user().contains(this.user.getUser_id())) return false;
        }

        boolean watchFree = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE)
                .getBoolean("sp_hiyou_user_video_keyrelease", false);
        if (watchFree) return true;

        int alreadyLookVideos = getAlreadySeeVideoIds().size();
        int freeVideos = appConfigVos != null ? appConfigVos.getFree_video() : 2;
        return alreadyLookVideos > freeVideos;
    }

    /**
     * Private reader for mIsInChat; nothing else in the class calls it.
     */
    private boolean getInchat() {
        return mIsInChat;
    }

    /**
     * A null user or one whose id is "0" leads to a fresh read from preferences, which is returned
     * without being stored in the field, so it can be null and is re-read on every such call.
     */
    public User getUser() {
        if (user == null || user.getUser_id().equals("0")) {
            return installUser();
        }
        return user;
    }

    public void setUser(User user) {
        // Posting UserInfoEvent lets EventBus subscribers refresh their display; the direct
        // assignment in reportDeviceInfo skips this event.
        this.user = user;
        EventBus.getDefault().post(new UserInfoEvent());
    }

    /**
     * Only the stored profile string is cleared; the in-memory user and every other stored key
     * stay as they are.
     */
    public void uninstallUser() {
        SharedPreferences preferences = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
        preferences.edit().putString("sp_hiyou_user_inforelease", "").apply();
    }

    /**
     * Returns null when no profile has been saved; otherwise it returns whatever Parsers.getUser
     * makes of the stored string.
     */
    public User installUser() {
        SharedPreferences spUser = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
        String relpy = spUser.getString("sp_hiyou_user_inforelease", "");
        if (relpy.length() > 0) {
            return Parsers.getUser(relpy);
        }
        return null;
    }


    /**
     * Registration is just a device report; login follows from that report's success callback when
     * the reply parses into a User.
     */
    public void register(UserCallBack cb) {
        reportDeviceInfo(cb);
    }

    // 用户是否从服务端同步了信息
    public boolean isInfoReady() {
        // Says whether a profile has come back from get_user_info at least once during this
        // process.
        return alreadyRecievedInfo;
    }

    /**
     * A HashSet ignores a listener that is already registered, and the register and unregister
     * methods ignore null.
     */
    public Set<UserListener> mUserListeners = new HashSet<>();

    /**
     * 注册用户监听器
     */
    public void registerUserListener(UserListener listener) {
        // Registering the same listener twice keeps one entry, so one unregisterUserListener call
        // removes it.
        if (listener != null) mUserListeners.add(listener);
    }

    public void unregisterUserListener(UserListener listener) {
        if (listener != null) mUserListeners.remove(listener);
    }


    /**
     * 用户登录
     */

    public void login(User user) {
        // The profile is fetched first, and the messaging login uses this.user rather than the
        // argument, so it carries the token from the fresh reply when that reply parsed, or the
        // previous profile when it did not. A null argument does nothing.
        if (null != user) {
            requestMineUserInfo(user, new MCallback() {
                @Override
                public void success(String result) {
                    doLogin(UserManager.this.user);
                }
            });
        }
    }

    /**
     * 登录聊天系统
     *
     * @param user
     */
    private void doLogin(final User user) {
        // The flag is set before the asynchronous result arrives. A failure logs the error, clears
        // the flag and calls login again, which fetches the profile before the next sign-in
        // attempt; success starts the ticker.
        mIsInChat = true;
        mRtmClient.login(user.getAgora_rtm_token(), user.getUser_id(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                startBeat();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                MSLog.debug(TAG, errorInfo.toString());
                mIsInChat = false;
                login(user);
            }
        });
    }

    /**
     * 登出聊天系统
     */
    private void doLogout() {
        // Logout is attempted only while mIsInChat is true, and null is passed as the callback, so
        // its result is not observed.
        if (mIsInChat) {
            mRtmClient.logout(null);
        }
    }

    // 解析用户id列表
    private ArrayList<String> stringToUserArrayList(String result) {
        // Thin wrappers that hand a stored JSON string to Parsers; what an empty string produces
        // is up to those parsers.
        ArrayList<String> users = Parsers.getUserCacheList(result);
        return users;
    }

    private Map<String, PersonCenterItem> stringToUserCacheMap(String result) {
        Map<String, PersonCenterItem> map = Parsers.getUserCacheMap(result);
        return map;
    }

    /**
     * Serializes today's watched video ids for saveToLocal; on an exception it logs and returns an
     * empty string, which then overwrites the stored list.
     */
    private String arrayJsonStr() {
        try {
            Gson gson = new Gson();
            return gson.toJson(alreadySeeVideoIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same as arrayJsonStr but for the ids whose home pages were viewed, saved under the second
     * list key.
     */
    private String arrayJsonStr2() {
        try {
            Gson gson = new Gson();
            return gson.toJson(alreadyViewHomeIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same as arrayJsonStr but for the chatted-up ids, saved under the third list key.
     */
    private String arrayJsonStr3() {
        try {
            Gson gson = new Gson();
            return gson.toJson(alreadyChatupIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Serializes the profile cache keyed by user id; cleanLocal and saveToLocal both write its
     * result under the map key.
     */
    private String mapJsonStr() {
        try {
            Gson gson = new Gson();
            return gson.toJson(usersCacheMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 记录缓存过的用户信息
    public Map<String, PersonCenterItem> usersCacheMap = new HashMap<>();

    // 从本地读取缓存的用户列表
    public void readFromLocal() {
        // Loads the profile cache and the viewed and chatted-up lists unconditionally. The watched
        // video list is restored only when the stored date stamp formats to today; otherwise the
        // stamp is reset to now and the list starts empty, so yesterday's ids stop counting toward
        // the daily limit.
        SharedPreferences spUser = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
        String data = spUser.getString("sp_hiyou_user_map_keyrelease", "");
        usersCacheMap = stringToUserCacheMap(data);

        spUser = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
        String listData = spUser.getString("sp_hiyou_user_list_keyrelease", "");
        long lastTime = spUser.getLong("sp_hiyou_user_list_last_time_keyrelease", 0);
        String lastTimeStr = DateUtil.formatTime(lastTime, "yyyy.MM.dd");
        String todayStr = DateUtil.todayDateString();
        // For example, if the stamp was written yesterday and the app starts today, the stored
        // list is ignored and an empty list is used instead.
        if (lastTimeStr.equals(todayStr)) { // 同一天
            alreadySeeVideoIds = stringToUserArrayList(listData);
        } else {
            SharedPreferences.Editor editor = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit();
            editor.putLong("sp_hiyou_user_list_last_time_keyrelease", DateUtil.currentTimeMillis()).apply();
            alreadySeeVideoIds = new ArrayList<>();
        }

        listData = spUser.getString("sp_hiyou_user_list_key2release", "");
        alreadyViewHomeIds = stringToUserArrayList(listData);

        listData = spUser.getString("sp_hiyou_user_list_key3release", "");
        alreadyChatupIds = stringToUserArrayList(listData);

    }

    // 保存到本地, 清空map
    public void cleanLocal() {
        // The map is emptied before serializing, so the stored value becomes Gson's form of an
        // empty map; the three id lists in preferences are left alone.
        usersCacheMap = new HashMap<>();
        SharedPreferences spUser = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
        String data = mapJsonStr();
        spUser.edit().putString("sp_hiyou_user_map_keyrelease", data).apply();
    }

    /**
     * Writes the profile cache and all three id lists, each through its own apply. The date stamp
     * for the video list is not written here; only the resets in getAlreadySeeVideoIds and
     * readFromLocal set it.
     */
    public void saveToLocal() {
        SharedPreferences spUser = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
        String data = mapJsonStr();
        spUser.edit().putString("sp_hiyou_user_map_keyrelease", data).apply();

        spUser = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
        String listData = arrayJsonStr();
        spUser.edit().putString("sp_hiyou_user_list_keyrelease", listData).apply();

        listData = arrayJsonStr2();
        spUser.edit().putString("sp_hiyou_user_list_key2release", listData).apply();

        listData = arrayJsonStr3();
        spUser.edit().putString("sp_hiyou_user_list_key3release", listData).apply();
    }

    /**
     * Ticks counted by MyHandler, one per second once startBeat has run; never reset, and read by
     * requestOrderInfo to set retry targets.
     */
    public int beatCount = 0;

    public int getCountMinute() {
        return countMinute;
    }

    public int getCountSecond() {
        return countSecond;
    }

    /**
     * Clears the pause flag and posts an immediate tick, after which MyHandler keeps rescheduling
     * itself every second.
     */
    public void startBeat() {
        beatPaused = false;
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Only the heartbeat stops; ticks, beatCount and the CountEvent countdown keep going.
     */
    public void pauseBeat() {
        beatPaused = true;
    }

    public void resumBeat() {
        beatPaused = false;
    }

    /**
     * Maps a user id to a call id, so a later call id for the same user replaces the earlier one.
     */
    public Map<String, String> callIdMap = new HashMap<>();

    /**
     * The arguments come as call id then user id, but the user id is the key, as getCallId
     * expects.
     */
    public void putCallId(String callId, String userId) {
        callIdMap.put(userId, callId);
    }

    public String getCallId(String userId) {
        return callIdMap.get(userId);
    }

    /**
     * 发送心跳请求
     */
    private void requestHeartBeat() {
        // Sends the current profile fields, channel, location and language, with the language sent
        // under both lang and language. It reads the user field directly rather than through
        // getUser, so the field must already be set once ticking starts.
        MReqeust request = new MReqeust();
        request.addParam("user_id", user.getUser_id());
        request.addParam("sex", user.getSex()); // 性别
        request.addParam("channel_code", HiyouApplication.the().getChannel()); // 渠道编号
        request.addParam("lang", Util.getLanguage2()); // 语言
        request.addParam("latitude", LocationUtil.latitude);
        request.addParam("longitude", LocationUtil.longitude);
        request.addParam("language", Util.getLanguage2());
        ApiRequest.post("https://api.chatapp.example/statistic/heartbeat", request, new MCallback() {
            @Override
            public void success(String result) {
                HeartbeatVos heartbeatVos = Parsers.getHeartbeat(result);
                // When update_type is 1, the profile is refreshed and a recharge popup opens on
                // the top activity for each pay notice. Fee type 1 maps to tip type 0 with the VIP
                // start and end times, type 2 to tip type 2 with the amount, and type 3 to tip
                // type 1 with the amount; any other type opens the popup with an empty bundle.
                if (heartbeatVos != null && heartbeatVos.getUpdate_type() == 1) {
                    requestMineUserInfo(null);
                    if (heartbeatVos.getPay_notice() != null && heartbeatVos.getPay_notice().size() > 0) {
                        for (HeartbeatVos.PayNoticeBean payNoticeBean : heartbeatVos.getPay_notice()) {
                            Bundle bundle = new Bundle();
                            switch (payNoticeBean.getFee_type_id()){
                                case 1:
                                    bundle.putInt("hy_pk_tip_typerelease", 0);
                                    String content=String.format(Locale.getDefault(),"%s - %s",payNoticeBean.getVip_start_time(),payNoticeBean.getVip_end_time());
                                    bundle.putString("hy_pk_tiprelease",content);
                                    break;
                                case 2:
                                    bundle.putInt("hy_pk_tip_typerelease", 2);
                                    String content2=String.format(Locale.getDefault(),"%d",payNoticeBean.getAmount());
                                    bundle.putString("hy_pk_tiprelease",content2);
                                    break;
                                case 3:
                                    bundle.putInt("hy_pk_tip_typerelease", 1);
                                    String content3=String.format(Locale.getDefault(),"%d",payNoticeBean.getAmount());
                                    bundle.putString("hy_pk_tiprelease",content3);
                                    break;
                                default:
                                    break;
                            }
                            PopActivityGray.startWithArgs(HiyouApplication.the().getTopActivity(), PopActivityGray.PopTypeEnum.RechargeSuccess,bundle);
                        }
                    }
                }
                // Purchase logging runs for any reply with pay notices, whatever update_type is.
                // Each notice is logged to the Facebook logger and AppsFlyer, and the server is
                // acknowledged once after the loop; with no logger nothing is logged and no
                // acknowledgement is sent.
                if (heartbeatVos != null && heartbeatVos.getPay_notice() != null && heartbeatVos.getPay_notice().size() > 0) {
                    if (logger != null) {
                        for (HeartbeatVos.PayNoticeBean payNoticeBean : heartbeatVos.getPay_notice()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("fb_currency", payNoticeBean.getCurrency());
                            bundle.putString("fb_content_type", payNoticeBean.getPay_platform());
                            // The content field is a one-item JSON-style array made from the
                            // product name, the amount as quantity and the price as total.
                            bundle.putString("fb_content", String.format(Locale.getDefault(), "[{\"id\": %s, \"quantity\":%d, \"total\":%d}]",
                                    payNoticeBean.getProduct_name(), payNoticeBean.getAmount(), payNoticeBean.getPrice()));
                            logger.logPurchase(
                                    BigDecimal.valueOf(payNoticeBean.getPrice()),
                                    Currency.getInstance(payNoticeBean.getCurrency()),
                                    bundle
                            );

                            Map<String,Object> afEventValues=new HashMap<>();
                            afEventValues.put("af_revenue",payNoticeBean.getPrice());
                            afEventValues.put("af_content_type",payNoticeBean.getPay_platform());
                            afEventValues.put("af_content_id",payNoticeBean.getProduct_name());
                            afEventValues.put("af_currency", payNoticeBean.getCurrency());
                            afEventValues.put("Amount",payNoticeBean.getAmount());
                            AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
                            // FacebookSdk.getApplicationContext supplies the context, which works
                            // only after the Facebook SDK has been set up.
                            appsFlyerLib.trackEvent(FacebookSdk.getApplicationContext(), "af_purchase", afEventValues);

                        }
                        ackPayNotice();
                    }

                }
            }
        });
    }

    /**
     * Tells the server the pay notices have been received; success, error and finished do nothing
     * beyond the base error handling.
     */
    public void ackPayNotice() { //通知服务器消息已接收
        MReqeust request = new MReqeust();
        request.addParam("user_id", getInstance().getUser().getUser_id());
        ApiRequest.post("https://api.chatapp.example/pay/ackPayNotice", request, new MCallback() {
            @Override
            public void success(String result) {}

            @Override
            public void onError(int code, String des) {
                super.onError(code, des);
            }

            @Override
            public void onFinshed() {
            }
        });

    }

    /**
     * A pay_result of 2 ends polling: both counters go back to zero and the profile is refreshed.
     * Any other result, or an error, sets targetCount 2, 3 and then 5 ticks ahead and increments
     * checkCount, and the fourth unpaid answer resets both counters. For example, starting at
     * beatCount 100: targetCount 102, then 103 at beatCount 101, then 106 at beatCount 101.
     */
    private void requestOrderInfo(String orderId) {
        MReqeust request = new MReqeust();
        request.addParam("order_no", orderId);
        request.addParam("user_id", getInstance().getUser().getUser_id());
        ApiRequest.post("https://api.chatapp.example/recharge/recharge_detail", request, new MCallback() {
            @Override
            public void success(String result) {
                int pay_result=Parsers.getPayResult(result);
                if (pay_result==2){
                    checkCount=0;
                    targetCount=0;
                    requestMineUserInfo(null);
                }else {
                    if (checkCount>=3){
                        checkCount=0;
                        targetCount=0;
                        return;
                    }
                    if (checkCount==0){
                        targetCount=beatCount+2;
                    }else if (checkCount==1){
                        targetCount=beatCount+3;
                    }else if (checkCount==2){
                        targetCount=beatCount+5;
                    }
                    checkCount++;
                }
            }

            @Override
            public void onError(int code, String des) {
                super.onError(code, des);
                // The error path uses the same three-step spacing and limit as an unpaid reply, so
                // a network failure counts as one of the three attempts.
                if (checkCount>=3){
                    checkCount=0;
                    targetCount=0;
                    return;
                }
                if (checkCount==0){
                    targetCount=beatCount+2;
                }else if (checkCount==1){
                    targetCount=beatCount+3;
                }else if (checkCount==2){
                    targetCount=beatCount+5;
                }
                checkCount++;
            }
        });
    }

    /**
     * The peer is recorded as liked only after the server accepts; on error the caller is told and
     * the server's description is shown in a toast.
     */
    public void requestLike(final String peerId, final MCallback cb) {
        MReqeust request = new MReqeust();
        request.addParam("from_user", getUser().getUser_id());
        request.addParam("to_user", peerId);
        ApiRequest.post("https://api.chatapp.example/user/like", request, new MCallback() {
            @Override
            public void success(String result) {
                putLikeId(peerId);
                if (cb != null) {
                    cb.success(result);
                }
            }

            @Override
            public void onError(int code, String des) {
                super.onError(code, des);
                if (cb != null) {
                    cb.onError(code, des);
                }
                KKToast.show(des, 2);
            }

            @Override
            public void onFinshed() {

                if (cb != null) {
                    cb.onFinshed();
                }
            }
        });
    }

    public void requestMineUserInfo(final MCallback cb) {
        // Uses getUser, so when no profile is stored the call below returns at once and cb is
        // never called.
        requestMineUserInfo(getUser(), cb);
    }

    /**
     * 从服务端获取当前用户信息
     *
     * @param user
     */
    public void requestMineUserInfo(User user, final MCallback cb) {
        // A null user makes the method return without contacting the server or calling any of cb's
        // methods, so callers waiting on onFinshed get nothing.
        if (null == user) {
            return;
        }

        MReqeust request = new MReqeust();
        request.addParam("user_id", user.getUser_id());
        ApiRequest.post("https://api.chatapp.example/user/get_user_info", request, new MCallback() {
            @Override
            public void success(String result) {
                // A reply that parses is stored raw as the profile, goes through setUser, which
                // posts UserInfoEvent, and marks the info as received; cb.success is called even
                // when the reply does not parse.
                User user = Parsers.getUser(result);
                if (user != null) {
                    SharedPreferences.Editor editor = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit();
                    editor.putString("sp_hiyou_user_inforelease", result).apply();
                    setUser(user);
                    alreadyRecievedInfo = true;
                }

                if (cb != null) {
                    cb.success(result);
                }
            }

            @Override
            public void onError(int code, String des) {
                super.onError(code, des);
                if (cb != null) {
                    cb.onError(code, des);
                }
            }

            @Override
            public void onFinshed() {
                if (cb != null) {
                    cb.onFinshed();
                }
            }
        });
    }

    /**
     * Collects device identifiers, network addresses and build and app details into one
     * DeviceItem, sends it as a single JSON parameter, and turns a reply that parses as a User
     * into the stored profile and a login. The caller gets the parsed user, null for an unparsable
     * reply, or null on error.
     */
    private void reportDeviceInfo(final UserCallBack callback) {
        DeviceItem deviceItem = new DeviceItem();
        deviceItem.setDevice(Build.MODEL);
        String imei = "";
        // 没有权限时不缓存，直接上报空值
        boolean noPhonePermission = false;
        try {
            // The IMEI is read at most once per process and kept in Util.cachedLanguage; the
            // permission check runs only while that is null. API 26 and up use getImei and older
            // versions getDeviceId. Without READ_PHONE_STATE an empty string is sent and nothing
            // is cached, so a later call checks the permission again.
            if (Util.cachedLanguage == null && null != HiyouApplication.getInstance()) {
                if (ContextCompat.checkSelfPermission(HiyouApplication.getInstance(), "android.permission.READ_PHONE_STATE") != 0) {
                    noPhonePermission = true;
                } else {
                    TelephonyManager tm = (TelephonyManager) HiyouApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) Util.cachedLanguage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the permission was granted but no id came back, the cache holds an empty string,
        // which stops later calls from reading the phone state again.
        if (!noPhonePermission) {
            if (Util.cachedLanguage == null) {
                Util.cachedLanguage = "";
            }
            imei = Util.cachedLanguage;
        }
        deviceItem.setImei(imei);

        String imsi = "";
        // getSubscriberId can throw without the phone-state permission; the catch keeps the empty
        // default, and a null result is also turned into an empty string.
        try {
            TelephonyManager tm = (TelephonyManager) HiyouApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
            //IMSI
        } catch (Exception e) {
            e.printStackTrace();
        }
        imsi = imsi == null ? "" : imsi;
        deviceItem.setImsi(imsi);
        // The Android ID is read through the content resolver, with an empty string when the
        // application instance is missing.
        String androidID = HiyouApplication.getInstance() == null ? "" : Settings.Secure.getString(HiyouApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceItem.setAndroid_id(androidID);

        String mac = "";
        // The MAC source depends on the API level: WifiManager below 23, the wlan0 sysfs file on
        // 23, and the wlan0 NetworkInterface from 24 on; any failure leaves mac as an empty
        // string.
        if (Build.VERSION.SDK_INT < 23) {
            WifiManager wifiManager = (WifiManager) HiyouApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                try {
                    mac = wifiManager.getConnectionInfo().getMacAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(mac)) {
                    mac = mac.toUpperCase();
                }
            }
        } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 24) {
            try {
                File file = new File("/sys/class/net/wlan0/address");
                BufferedReader reader = new BufferedReader(new FileReader(file));
                mac = reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= 24) {
            try {
                ArrayList<NetworkInterface> list = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface networkInterface : list) {
                    if (!networkInterface.getName().equalsIgnoreCase("wlan0")) continue;
                    byte[] mac2 = networkInterface.getHardwareAddress();
                    if (mac2 == null) {
                        mac = "02:00:00:00:00:00";//android 7.0 获取不到mac地址时显示的默认的mac地址
                        break;
                    } else {
                        // Each byte is written as two uppercase hex digits followed by a colon,
                        // and the last colon is then dropped; bytes 0x0A and 0x1B give "0A:1B".
                        StringBuilder stringBuilder = new StringBuilder();
                        for (byte b : mac2) {
                            stringBuilder.append(String.format("%02X:", b));
                        }
                        if (stringBuilder.length() > 0) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        mac = stringBuilder.toString();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        deviceItem.setMac(mac);
        deviceItem.setOaid("");
        deviceItem.setBrand(Build.BRAND);
        deviceItem.setOs(Build.VERSION.RELEASE + "");
        deviceItem.setName(Build.MODEL);
        // The display string is built once per process from build properties and cached in
        // Util.cachedString for later reports.
        if (Util.cachedString == null) {
            Util.cachedString = "SDKV = " + Build.VERSION.RELEASE;
            Util.cachedString += "_MANUFACTURER = " + Build.MANUFACTURER;
            Util.cachedString += "_MODEL = " + Build.MODEL;
            Util.cachedString += "_PRODUCT = " + Build.PRODUCT;
            Util.cachedString += "_FINGERPRINT = " + Build.FINGERPRINT;
            Util.cachedString += "_CPU_ABI = " + Build.CPU_ABI;
            Util.cachedString += "_ID = " + Build.ID;
        }
        deviceItem.setDisplay(Util.cachedString);
        String ipAddress = null;

        try {

            // The labelled break stops at the first non-loopback address on any interface, which
            // may be IPv4 or IPv6; with none found the IP stays null.
            outer:
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipAddress = inetAddress.getHostAddress().toString();
                        break outer;
                    }
                }
            }
        } catch (SocketException e) {
            // Where the error goes depends on MSLog.logLevel: 1 or 3 writes to logcat, 2 or 3
            // sends it through MSLog after initHandler, and nothing is logged when MSLog is
            // disabled.
            String error=e.toString();
            if (MSLog.enabled) {
                if (MSLog.logLevel == 1 || MSLog.logLevel == 3) {
                    if (error != null) {
                        Log.e("WifiPreference IpAddress", "error = " + error);
                    }
                }

                if (MSLog.logLevel == 2 || MSLog.logLevel == 3) {
                    MSLog.initHandler();
                    if (error != null) {
                        MSLog.sendLog("Error", "WifiPreference IpAddress", error);
                    }
                }
            }
        }

        deviceItem.setIp(ipAddress);
        deviceItem.setViersion(Util.getAppVersionName());
        deviceItem.setPgname(HiyouApplication.getInstance().getPackageName());
        deviceItem.setChannel(HiyouApplication.the().getChannel());
        deviceItem.setLanguage(Util.getLanguage2());

        // The whole DeviceItem goes out as Gson JSON in the single param field rather than one
        // field per property.
        String param = new Gson().toJson(deviceItem);
        MReqeust request = new MReqeust();
        request.addParam("param", param);
        ApiRequest.post("https://api.chatapp.example/log/user_device", request, new MCallback() {

            @Override
            public void success(String result) {
                SharedPreferences spUser = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
                // The reply is parsed first and stored as the user profile only if it parses.
                User parsedUser = Parsers.getUser(result);
                if (parsedUser != null) {
                    spUser.edit().putString("sp_hiyou_user_inforelease", result).apply();
                    // The field is set directly, so no UserInfoEvent is posted here; login then
                    // refreshes the profile and that refresh posts the event through setUser.
                    user = parsedUser;
                    login(user);
                }
                if (callback != null) callback.onResult(parsedUser);

            }

            @Override
            public void onError(int code, String des) {
                super.onError(code, des);
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onFinshed() {

            }
        });
    }

    /**
     * Sends one analytics event with the current user's id, VIP state and diamonds;
     * pay_platform_id and to_user are added only when non-null, the timestamp is in seconds, and
     * the reply is ignored.
     */
    public void postLog(String eventName, String toUser, String payPlatformId) {
        MReqeust request = new MReqeust();
        request.addParam("channel", HiyouApplication.the().getChannel());
        request.addParam("version", Util.getAppVersionName());
        request.addParam("package", HiyouApplication.getInstance().getPackageName());
        request.addParam("event_name", eventName);
        request.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        request.addParam("is_vip", UserManager.getInstance().getUser().getIs_vip());
        request.addParam("diamond", UserManager.getInstance().getUser().getDiamond());
        if (payPlatformId != null) {
            request.addParam("pay_platform_id", payPlatformId);
        }
        if (toUser != null) {
            request.addParam("to_user", toUser);
        }
        request.addParam("timestamp", DateUtil.currentTimeSeconds());
        ApiRequest.post("https://api.chatapp.example/log/collect", request, new MCallback() {

            @Override
            public void success(String result) {

            }

            @Override
            public void onError(int code, String des) {
                super.onError(code, des);
            }

            @Override
            public void onFinshed() {
            }
        });
    }

    /**
     * The caller hears about success and onFinshed but not about errors, since onError here only
     * runs the base handling.
     */
    public void postLogChat(String toUser, int type, String content, final MCallback callback) {
        MReqeust request = new MReqeust();
        request.addParam("from_user", getUser().getUser_id());
        request.addParam("to_user", toUser);
        request.addParam("types", type);
        request.addParam("content", content);
        ApiRequest.post("https://api.chatapp.example/log/chat", request, new MCallback() {

            @Override
            public void success(String result) {
                if (callback != null) {
                    callback.success(result);
                }
            }

            @Override
            public void onError(int code, String des) {
                super.onError(code, des);
            }

            @Override
            public void onFinshed() {
                super.onFinshed();
                if (callback != null) {
                    callback.onFinshed();
                }
            }
        });
    }

    /**
     * is_buy is updated before the caller is told, and the caller's onSuccess, not success,
     * receives the raw reply.
     */
    public void checkPay(final MCallback callback) {

        MReqeust request = new MReqeust();
        request.addParam("user_id", getInstance().getUser().getUser_id());
        ApiRequest.post("https://api.chatapp.example/promo/checkPay", request, new MCallback() {

            @Override
            public void success(String result) {
                is_buy = Parsers.getIsBuy(result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(int code, String des) {
                super.onError(code, des);
                if (callback != null) {
                    callback.onError(code, des);
                }
            }

            @Override
            public void onFinshed() {
                if (callback != null) {
                    callback.onFinshed();
                }
            }
        });
    }


    // 注册回调接口
    public interface UserCallBack {
        /**
         * Gets the parsed User from the device report, or null when the reply does not parse or
         * the request fails.
         */
        void onResult(User user);
    }

    // 用户状态改变监听接口
    public interface UserListener {
        /**
         * Listeners registered through registerUserListener implement these two callbacks.
         */
        void onUserLogin(User user);

        void onUserLogout();
    }

    /**
     * A new order is checked only while no earlier lookup is pending, that is when checkCount and
     * targetCount are both zero or less; otherwise the order id is ignored and orderId keeps the
     * old value.
     */
    public void checkOrderResult(String orderId) {
        if (checkCount<=0&&targetCount<=0){
            this.orderId=orderId;
            requestOrderInfo(orderId);
        }

    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
