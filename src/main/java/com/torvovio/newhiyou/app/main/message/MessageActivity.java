/*
 * Runs one chat screen: a one-to-one conversation with a peer, or a group channel when the
 * "chatMode" extra is false. init reads the intent, registers an RTM client listener, loads stored
 * and offline history into mMessageBeanList and builds MessageAdapter over that same list;
 * initData then sends any first message handed in through the intent and fetches the topic tabs.
 * Outgoing text, pictures and gifts are first logged through postLogChat, then serialized from a
 * MessageVos into an RtmMessage, appended to the list, stored through MessageUtil and sent by peer
 * or channel. Incoming RTM callbacks move to the UI thread before they touch the list or views.
 * Balance, VIP, anchor-status and intimacy checks gate sending, pictures, calls and a lock
 * overlay.
 */
package com.torvovio.newhiyou.app.main.message;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.airbnb.lottie.LottieAnimationView;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.base.GlideEngine;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.mine.AnchorStatActivity;
import com.torvovio.newhiyou.app.main.mine.CountEvent;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.AnchorStatListVos;
import com.torvovio.newhiyou.app.network.request.vos.ChatGiftVos;
import com.torvovio.newhiyou.app.network.request.vos.GiftItem;
import com.torvovio.newhiyou.app.network.request.vos.MessageBean;
import com.torvovio.newhiyou.app.network.request.vos.MessageListBean;
import com.torvovio.newhiyou.app.network.request.vos.MessageVos;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.network.request.vos.PhotoItem;
import com.torvovio.newhiyou.app.network.request.vos.RTMManager;
import com.torvovio.newhiyou.app.network.request.vos.SendGiftRecordVos;
import com.torvovio.newhiyou.app.network.request.vos.TopicVos;
import com.torvovio.newhiyou.app.network.request.vos.UploadImageResultVos;
import com.torvovio.newhiyou.app.openduo.ui.calling.conventional.DialerHelper;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.popmenu.PopLockFragment;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.ImageUtil;
import com.torvovio.newhiyou.app.util.MessageUtil;
import com.torvovio.newhiyou.app.util.Util;
import com.torvovio.newhiyou.app.util.ViewUtil;
import com.torvovio.newhiyou.app.widget.commentView.ChildCommentView;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import ui.statusbar.StatusBarUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.RtmRequestId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Click handling is split in two. onClick calls super.onClick and then handles the picture, gift,
 * emoji and topic buttons. widgetClick handles back, the call buttons, the heartbeat row, the
 * profile button, send, the big-image overlay and the income panel. Several listeners call
 * widgetClick directly: the Enter key passes mSendBtn, and the adapter's call and call-invite rows
 * pass mNavPhone. So a change to one of those cases also changes the matching list rows and the
 * keyboard.
 */
public class MessageActivity extends BaseCallActivity{

    public final String TAG = MessageActivity.class.getSimpleName();
    /**
     * Request code passed to ActivityCompat.requestPermissions when the picture button finds
     * checkPermissions false. afterRequestPermission is empty, so the gallery does not open after
     * the user answers. The user has to tap the picture button again.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 100;

    public EditText mMsgEditText;
    public TextView mSendBtn;
    public RecyclerView mRecyclerView;
    /**
     * Built over mMessageBeanList itself, not over a copy. Every add or clear on that list must
     * therefore be followed by a notify call on the main thread, as each send and receive path
     * below does.
     */
    public MessageAdapter mMessageAdapter;
    public ImageView mBigImage;
    /**
     * mRTMManager is the chat manager held by the application. mRtmClient is its client, and it is
     * used to create every outgoing message, send to peers, download images and upload images.
     * mClientListener is registered with the manager in init and removed in onDestroy.
     */
    public RTMManager mRTMManager;
    public RtmClient mRtmClient;
    public RtmChannel mRtmChannel;
    public RtmClientListener mClientListener;

    public ImageView mNavPhone;
    public ImageView mNavPerson;
    public ViewPager mViewPager;
    public FragmentPagerAdapter mViewPageAdapter;
    public TabLayout mTabLayout;
    public List<MessageTopicFragment> tabFragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();
    public TextView mTitleTextView;
    /**
     * Conversation rows, oldest first. New rows always go at the end, and the view then scrolls to
     * size - 1. In peer mode the list starts as stored history followed by offline messages.
     * onMessageEvent can clear and rebuild it from MessageUtil.
     */
    public List<MessageBean> mMessageBeanList = new ArrayList<>();
    /**
     * Set from the "chatMode" extra, which defaults to true. True sends through sendPeerMessage
     * and false through sendChannelMessage. It also decides whether onDestroy leaves a channel.
     */
    public boolean mIsPeerToPeerMode = true;
    public String mUserId = "";
    /**
     * Set from "targetName" only in peer mode. In channel mode it stays empty, and that empty
     * value is what MessageAdapter, the gift request and the logging calls receive.
     */
    public String mPeerId = "";
    public String mChannelName = "";
    /**
     * Starts at 1 and is replaced by the real member count once the join succeeds. After that,
     * join and leave callbacks move it up and down by one.
     */
    public int mChannelMemberCount = 1;
    public TextView mNavInfoTextView;
    public LottieAnimationView mAnimationView;


    public CircleImageView img_other,img_self;
    public LinearLayout ll_topic;
    public EmojiAdapter emojiAdapter;
    public RecyclerView rc_emoji;
    public TextView tv_heartbeat;
    public FrameLayout fl_income;
    public TextView tv_total;
    public TextView tv_message_tip;
    /**
     * Static, so it is shared by every instance of this activity. initEmojiString clears and
     * refills it, and EmojiAdapter and the emoji click handler read the same list.
     */
    public static ArrayList<String> emojilist = new ArrayList<>();
    /**
     * Unicode code points. initEmojiString turns each one into a string with Character.toChars,
     * and the emoji grid shows the results in this order.
     */
    public static int[] emojiint = new int[]{
            0x1f601, 0x1f602, 0x1f603, 0x1f604, 0x1f605,  0x1f606,  0x1f609, 0x1f60a, 0x1f60b, 0x1f60c,
            0x1f60d, 0x1f60e, 0x1f60f, 0x1f612, 0x1f613, 0x1f614, 0x1f616, 0x1f618,  0x1f61a,
            0x1f61c, 0x1f61d, 0x1f61e,  0x1f620, 0x1f621, 0x1f622, 0x1f623, 0x1f624, 0x1f625,
            0x1f628, 0x1f629, 0x1f62a, 0x1f62b, 0x1f62d,  0x1f630, 0x1f631, 0x1f632,
            0x1f633 ,0x1f634,0x1f635,0x1f637,0x1f638,0x1f639, 0x1f63a, 0x1f63b, 0x1f63c,
            0x1f63d, 0x1f63e,  0x1f63f,
    };
    public View targetRootView;
    /**
     * Keyboard height in pixels measured on the previous layout pass, starting at 0. The global
     * layout listener compares each new measurement with it to tell whether the keyboard opened or
     * closed.
     */
    public int lastKeyBoardHeight;
    /**
     * Overlay fragment declared in the layout with id lock. init hides it first, and then openlock
     * and closelock show or hide it. The lock rule runs in init and again on every onResume, and
     * an AddFriendEvent for this peer always closes it.
     */
    public PopLockFragment popLockFragment;
    /**
     * Cached profile of the peer, null until the cache or a server reply fills it. The call path
     * refuses to dial while it is null. The picture and game paths read intimacy and user id from
     * it.
     */
    public PersonCenterItem peerInfo;


    public static final HYMessageStartMode[] sMessageStartModeArray = {
        HYMessageStartMode.normal,
        HYMessageStartMode.gift,
        HYMessageStartMode.sayhi
    };
    public enum HYMessageStartMode{
        normal,
        gift,
        sayhi
    }



    /**
     * Text from the "messagecontent" extra. init parses it to pick a log type for postLogChat, and
     * initData sends it as the first outgoing message when it is non-empty.
     */
    public String messageContent;


    /**
     * Returns an empty array, so the permission request made from the picture button asks for no
     * permission at all.
     */
    @Override
    public String[] getNeededPermissions() {
        return new String[] {};
    }

    /**
     * Left empty: a permission answer does not reopen the gallery or change any state here.
     */
    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    /**
     * Hides the lock overlay with the close transition and custom animations.
     * commitAllowingStateLoss does not throw if the activity state was already saved. The posted
     * runnables and event handlers that call this method can run after that point.
     */
    private void closelock(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // fragment close transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.setCustomAnimations(R.anim.anim_pop_bottom_to_top,R.anim.anim_pop_top_to_bottom);
        transaction.hide(popLockFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the lock overlay with the open transition and the same custom animations as closelock.
     * It commits with state loss allowed for the same reason.
     */
    private void openlock(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // fragment open transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setCustomAnimations(R.anim.anim_pop_bottom_to_top,R.anim.anim_pop_top_to_bottom);
        transaction.show(popLockFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_message;
    }

    /**
     * All view and chat setup is in init. initData depends on the fields that init sets.
     */
    @Override
    public void initView() {


        init();

    }

    /**
     * Needs init to have run first, because it uses mRtmClient, mMessageAdapter and mRecyclerView.
     * A non-empty messageContent goes through the usual outgoing steps: add, notify, scroll, store
     * through MessageUtil, post a MessageEvent for the peer, then send by mode. Unlike
     * sendTxtMessage, this path has no balance checks, no block-word masking and no postLogChat
     * call.
     */
    @Override
    public void initData() {
        if (messageContent != null && messageContent.length() > 0) {
            RtmMessage message = mRtmClient.createMessage();
            message.setText(messageContent);

            MessageBean messageBean = new MessageBean(mUserId, message, true);
            mMessageBeanList.add(messageBean);
            mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
            mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
            MessageUtil.addSentMessage(mPeerId, mUserId, message);

            EventBus.getDefault().post(new MessageEvent(mPeerId));
            if (mIsPeerToPeerMode) {
                sendPeerMessage(message);
            } else {
                sendChannelMessage(message);
            }
        }
        // Scrolls to the newest row even when nothing was sent, so the history opens at its end.
        mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
        // Topic tabs are requested here because the pager, tab layout and adapter already exist
        // from init.
        requestTopic();
    }

    /**
     * Wires views and chat state in an order the later steps rely on. It sets up the keyboard
     * watcher, the first-visit tip, the emoji grid and the topic pager first. Then it registers
     * the RTM listener and reads the intent extras, then peer info, lock state and history. The
     * adapter and input box come last. mPeerId has to be set before MessageAdapter is built,
     * because the adapter is given its value at construction.
     */
    private void init() {

        img_other = findView(R.id.img_other);
        img_self = findView(R.id.img_self);
        tv_heartbeat = findView(R.id.tv_heartbeat);
        fl_income = findView(R.id.fl_income);
        tv_total = findView(R.id.tv_total);
        fl_income.setOnClickListener(this);
        // The income panel is made visible only when the current user's is_zhubo value is 2.
        // Otherwise it keeps the visibility declared in the layout.
        if (UserManager.getInstance().getUser().getIs_zhubo() == 2){
            fl_income.setVisibility(View.VISIBLE);
        }
        findView(R.id.ll_heartbeat).setOnClickListener(this);

        targetRootView = findView(R.id.rootView);

        // Estimates the keyboard height on every layout pass as the root height, minus the bottom
        // of the visible frame, minus the navigation bar height. Example: a 2340 px root, a
        // visible bottom of 1500 and a 120 px bar give 720. A rise from 0 to 720 calls
        // keyboardStandUp, and a later fall back to 0 calls keyboardSitDown. An equal value calls
        // neither.
        targetRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //r will be populated with the coordinates of your view that area still visible.
                        targetRootView.getWindowVisibleDisplayFrame(r);

                        int visibleAreaBottom = r.bottom;
                        int room = targetRootView.getRootView().getHeight() - visibleAreaBottom - ChildCommentView.getNavigationBarHeight(HiyouApplication.the());
                        if (room>lastKeyBoardHeight){
                            keyboardStandUp();
                        }else if (room<lastKeyBoardHeight){
                            keyboardSitDown();
                        }

                        // Saved after the comparison, so the next layout pass compares against
                        // this measurement and not an older one.
                        lastKeyBoardHeight = room;
                    }
                });
        targetRootView.setOnClickListener(this);

        // The topic tip is read from a preference flag. If the flag is already true, the tip is
        // hidden. Otherwise its text is chosen by getUserSex: 1 gets the getGirl text and any
        // other value gets getBoy. Because the flag is written true right below, the tip can only
        // appear on the first visit.
        SharedPreferences sharedPreferences =  HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",Context.MODE_PRIVATE);
        boolean showed = sharedPreferences.getBoolean("hy_pk_has_show_message_tiprelease",false);
        tv_message_tip = findView(R.id.tv_message_tip);
        if (showed){
            tv_message_tip.setVisibility(View.GONE);
        }else {
            if (UserManager.getInstance().appConfigVos != null){
                if (AppUtil.getUserSex() == 1){
                    tv_message_tip.setText(UserManager.getInstance().appConfigVos.getTopic_tip().getGirl());
                }else {
                    tv_message_tip.setText(UserManager.getInstance().appConfigVos.getTopic_tip().getBoy());
                }
            }else {
                // With no config loaded yet, the tip text is filled in when the config request
                // succeeds. The callback repeats the same getUserSex choice.
                UserManager.getInstance().requestAppConfig(new MCallback() {
                    @Override
                    public void success(String response) {
                        if (AppUtil.getUserSex() == 1){
                            tv_message_tip.setText(UserManager.getInstance().appConfigVos.getTopic_tip().getGirl());
                        }else {
                            tv_message_tip.setText(UserManager.getInstance().appConfigVos.getTopic_tip().getBoy());
                        }
                    }
                });
            }
        }

        // Written unconditionally, including on the visit that has just displayed the tip. Every
        // later open therefore takes the hidden branch above.
        SharedPreferences.Editor editor = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",Context.MODE_PRIVATE).edit();
        editor.putBoolean("hy_pk_has_show_message_tiprelease",true);
        editor.apply();

        initEmojiString();
        rc_emoji = findView(R.id.rc_emoji);
        // Six columns. Each cell is one of the strings that initEmojiString built from emojiint.
        rc_emoji.setLayoutManager(new GridLayoutManager(this,6));
        emojiAdapter = new EmojiAdapter(emojilist);
        emojiAdapter.setOnItemClickListener(new EmojiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Appends the tapped symbol to the draft and puts the cursor at the end. The
                // length counts UTF-16 chars, and these symbols take two each. For example, "hi"
                // plus one symbol has length 4 and the cursor lands at 4.
                String s = emojilist.get(position);
                mMsgEditText.setText(mMsgEditText.getText().toString() + s);
                mMsgEditText.setSelection(mMsgEditText.getText().toString().length());
            }
        });
        rc_emoji.setAdapter(emojiAdapter);

        ll_topic = findView(R.id.ll_topic);
        mViewPager = findView(R.id.vp);
        mTabLayout = findView(R.id.view_tabs);
        // Reads tabFragments on every call. requestTopic can therefore grow that list and call
        // notifyDataSetChanged to add pages without a new adapter.
        mViewPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return tabFragments.get(position);
            }
        };
        // Keeps two pages on each side of the current one alive, so neighbouring topic fragments
        // are not rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mViewPageAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        //设置默认选中Tab
        for (int i = 0; i < mViewPageAdapter.getCount(); i++) {
            // tabFragments is still empty at this point, because requestTopic fills it later. The
            // count is 0 and this loop styles nothing; requestTopic runs the same loop once pages
            // exist. When the loop does run, tab 0 gets the selected purple style and each tab
            // takes its title from titles at the same index.
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null){
                // setCustomView inflates topic_tab, whose tv_title is styled next. The null checks
                // skip any index for which getTabAt returned no tab.
                tab.setCustomView(R.layout.topic_tab);
            }
            if (tab != null && tab.getCustomView() != null) {
                TextView title = ((TextView) tab.getCustomView().findViewById(R.id.tv_title));
                if (i == 0) {
                    title.setSelected(true);
                    title.setTextColor(Color.parseColor("#8F4CFF"));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_16));
                }
                title.setText(titles.get(i));
            }
        }
        // A selected tab turns purple and an unselected one turns gray. Both use the same 16 size,
        // so only the colour and selected state change. Selecting a tab also moves the pager to
        // that position.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.tv_title).setSelected(true);
                    TextView title = (TextView) tab.getCustomView().findViewById(R.id.tv_title);
                    title.setTextColor(Color.parseColor("#8F4CFF"));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_16));
                    mViewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.tv_title).setSelected(false);
                    TextView title = (TextView) tab.getCustomView().findViewById(R.id.tv_title);
                    title.setTextColor(Color.parseColor("#3C3C3C"));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_16));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



        StatusBarUtils.setStatusBarColor2(this, Color.parseColor("#AC2AC4"),0);

        // Registered with the shared manager before the intent is read, and removed in onDestroy.
        // While it is registered, peer messages for every peer pass through MyRtmClientListener,
        // not just messages for mPeerId.
        mRTMManager = HiyouApplication.the().getChatManager();
        mRtmClient = mRTMManager.getRtmClient();
        mClientListener = new MyRtmClientListener();
        mRTMManager.registerListener(mClientListener);

        Intent intent = getIntent();
        // chatMode chooses peer or channel mode. userId is the local account. targetName is the
        // peer id or the channel name. messagecontent is an optional first message.
        mIsPeerToPeerMode = (boolean) intent.getBooleanExtra("chatMode", true);
        mUserId = (String) intent.getStringExtra("userId");
        String mTargetNameString = (String) intent.getStringExtra("targetName");
        messageContent = intent.getStringExtra("messagecontent");

        // Logs the first message with postLogChat under a type code. A gift whose extra equals
        // "chatup" logs 3, any other gift logs 2, and any other parsed type logs 1. When the text
        // does not parse into a MessageVos, nothing is logged.
        MessageVos messageVos = Parsers.getMessage(messageContent);
        if (messageVos != null){
            if (messageVos.getMessageType() == MessageVos.HYMessageType.gift){
                if (messageVos.getExtra().equals("chatup")){
                    UserManager.getInstance().postLogChat(mTargetNameString,3,messageContent,null);
                }else {
                    UserManager.getInstance().postLogChat(mTargetNameString,2,messageContent,null);
                }
            }else {
                UserManager.getInstance().postLogChat(mTargetNameString,1,messageContent,null);
            }
        }



        // Saves the peer id or channel name under the add-friend key in the same preferences file
        // that holds the tip flag.
        SharedPreferences sharedPreferences2 =  HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
        editor2.putString("hy_pk_add_friend_user_idrelease",mTargetNameString);
        editor2.apply();

        // The lock fragment starts hidden. The runnables posted below run later on the main thread
        // and then show or hide it again according to the lock rule.
        popLockFragment = (PopLockFragment) getSupportFragmentManager().findFragmentById(R.id.lock);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(popLockFragment);
        transaction.commit();

        mNavPhone = findViewById(R.id.nav_phone);
        mNavPhone.setOnClickListener(this);
        mNavPerson = findViewById(R.id.nav_person);
        mNavPerson.setOnClickListener(this);

        findView(R.id.img_gift).setOnClickListener(this);
        findView(R.id.img_videochat).setOnClickListener(this);
        findView(R.id.img_picture).setOnClickListener(this);
        findView(R.id.img_emoji).setOnClickListener(this);
        findView(R.id.img_topic).setOnClickListener(this);

        mAnimationView = findView(R.id.hall_phone);
        mAnimationView.setOnClickListener(this);

        // A user whose getSex is 1 and whose anchor status is not 2 has all three call entry
        // points hidden: the nav phone, the video-chat button and the animated phone.
        if (UserManager.getInstance().getUser().getSex() == 1 && AppUtil.getAnchorStatus() != 2){
            mNavPhone.setVisibility(View.GONE);
            findView(R.id.img_videochat).setVisibility(View.GONE);
            mAnimationView.setVisibility(View.GONE);
        }

        Glide.with(HiyouApplication.getInstance()).load(UserManager.getInstance().getUser().getAvatar()).into(img_self);

        mTitleTextView = (TextView) findViewById(R.id.nav_title);
        mNavInfoTextView = (TextView) findView(R.id.nav_info );
        // Peer mode. The peer id comes from targetName, and the lock fragment is told which user
        // it guards. If a cached profile exists, it fills the header and decides the lock state
        // right away. A server request then refreshes the header when its reply arrives.
        if (mIsPeerToPeerMode) {
            mPeerId = mTargetNameString;
            popLockFragment.setTargetUserId(mPeerId);
            // A one-element array lets the anonymous callback below replace the profile, because a
            // captured local must be effectively final.
            final PersonCenterItem[] peerInfo = {UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(mPeerId))};
            if (peerInfo[0] != null){
                this.peerInfo = peerInfo[0];
                if (peerInfo[0].getUser_info() != null && peerInfo[0].getUser_info().getNickname() != null){
                    // Intimacy is shown with two decimals, so 36.5 becomes 36.50°C. It is set only
                    // when a nickname is present and only from the cached profile; the later
                    // refresh leaves it as it is.
                    tv_heartbeat.setText(String.format(Locale.getDefault(),"%.2f°C",peerInfo[0].getUser_info().getIntimate()));
                }

                if (peerInfo[0].getUser_info() != null && peerInfo[0].getUser_info().getNickname() != null){
                    mTitleTextView.setText(peerInfo[0].getUser_info().getNickname());
                }

                // Online status 0 gives "Offline" and any other value gives "Online". The distance
                // text is appended directly after the word.
                if (peerInfo[0].getUser_info() != null && peerInfo[0].getUser_info().getOnline_status() == 0){
                    mNavInfoTextView.setText(AppUtil.newBuilder("Offline").append(peerInfo[0].getUser_info().getDistance()).toString());
                }else if (peerInfo[0].getUser_info() != null){
                    mNavInfoTextView.setText(AppUtil.newBuilder("Online").append(peerInfo[0].getUser_info().getDistance()).toString());
                }
                if (peerInfo[0].getUser_info() != null && peerInfo[0].getUser_info().getAvatar() != null && peerInfo[0].getUser_info().getAvatar().length() > 0){
                    RequestManager imageRequest = Glide.with(HiyouApplication.getInstance());
                    AppUtil.loadAvatar(peerInfo[0], imageRequest).into(img_other);
                }

                // Lock rule: it applies only to a non-anchor user of sex 2 once config is loaded.
                // Models 1 and 2 compare the diamond balance with the chat fee. Models 3 and 4
                // compare y_coin with the fee, and VIP status lifts the lock. Every other case
                // closes the lock.
                if (UserManager.getInstance().appConfigVos != null && AppUtil.getAnchorStatus() != 2 && AppUtil.getUserSex() == 2){
                    int paymentModel = UserManager.getInstance().appConfigVos.getPayment_model();
                    if (paymentModel == 1 || paymentModel == 2){
                        if (AppUtil.getDiamondCount() < UserManager.getInstance().appConfigVos.getChat_up_fee()){
                            // Posting to the main looper runs the show or hide on a later
                            // main-thread turn. That is after init has returned and after the hide
                            // transaction committed above was scheduled.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    openlock();
                                }
                            });
                        }
                        else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    closelock();
                                }
                            });
                        }
                    }else if (paymentModel == 3 || paymentModel == 4){
                        if (UserManager.getInstance().getUser().getY_coin() < UserManager.getInstance().appConfigVos.getChat_up_fee()){
                            if (AppUtil.getVipStatus() == 1){
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        closelock();
                                    }
                                });
                            }else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        openlock();
                                    }
                                });
                            }
                        }else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    closelock();
                                }
                            });
                        }
                    }
                }else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            closelock();
                        }
                    });
                }


            }
            // After the request, the cache is read again and the title, status line and avatar are
            // updated. Intimacy and lock state are not touched here. If the cache is still empty
            // after the reply, nothing changes.
            UserManager.getInstance().requestOtherUserInfo(String.valueOf(mPeerId), new MCallback() {
                @Override
                public void success(String response) {
                    peerInfo[0] = UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(mPeerId));
                    if (peerInfo[0] != null) {
                        MessageActivity.this.peerInfo = peerInfo[0];
                        if (peerInfo[0].getUser_info() != null && peerInfo[0].getUser_info().getNickname() != null){
                            mTitleTextView.setText(peerInfo[0].getUser_info().getNickname());
                        }

                        if (peerInfo[0].getUser_info() != null && peerInfo[0].getUser_info().getOnline_status() == 0){
                            mNavInfoTextView.setText(AppUtil.newBuilder("Offline").append(peerInfo[0].getUser_info().getDistance()).toString());
                        }else if (peerInfo[0].getUser_info() != null){
                            mNavInfoTextView.setText(AppUtil.newBuilder("Online").append(peerInfo[0].getUser_info().getDistance()).toString());
                        }
                        if (peerInfo[0].getUser_info() != null && peerInfo[0].getUser_info().getAvatar() != null && peerInfo[0].getUser_info().getAvatar().length() > 0){
                            RequestManager imageRequest = Glide.with(HiyouApplication.getInstance());
                            AppUtil.loadAvatar(peerInfo[0], imageRequest).into(img_other);
                        }
                    }
                }
            });
            // Stored messages go first and offline messages are appended after them. The stored
            // list's unread count is reset because the conversation is now open.
            MessageListBean messageListBean = MessageUtil.getMessageListBean(mPeerId);
            if (messageListBean != null) {
                messageListBean.unreadCount = 0;
                mMessageBeanList.addAll(messageListBean.getMessageBeanList());
            }

            // load offline messages since last chat with this peer.
            MessageListBean offlineMessageBean = new MessageListBean(mPeerId, mRTMManager);
            mMessageBeanList.addAll(offlineMessageBean.getMessageBeanList());
            mRTMManager.removeAllOfflineMessages(mPeerId);
            EventBus.getDefault().post(new MessageEvent());
        } else {
            // Channel mode. The channel name comes from targetName and mPeerId stays empty. The
            // member count starts at 1 until the join callback reports the real number.
            mChannelName = mTargetNameString;
            mChannelMemberCount = 1;
            createAndJoinChannel();
        }

        // MessageAdapter below is given mMessageBeanList itself, with the history already loaded,
        // and the current mPeerId, which is empty in channel mode.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // RecyclerView
        mMessageAdapter = new MessageAdapter(MessageActivity.this, mPeerId, mMessageBeanList, new MessageAdapter.OnItemClickListener() {
            // Closes the keyboard and both panels first, so the full-size image opens over a clear
            // screen. Only messages of type 4 open an image; for any other type the tap has no
            // effect.
            @Override
            public void onItemClick(MessageBean message) {
                hideSoftInput();
                if (rc_emoji != null){
                    rc_emoji.setVisibility(View.GONE);
                }
                if (ll_topic != null){
                    ll_topic.setVisibility(View.GONE);
                }
                // image message
                if (message.getMessage().getMessageType() == 4) {
                    // is there a cached file?
                    if (!TextUtils.isEmpty(message.getCacheFile())) {
                        // A message that already has a cache file opens straight from it. This
                        // includes images this device sent after cropping, whose local path is set
                        // when they are sent.
                        Glide.with(HiyouApplication.getInstance()).load(message.getCacheFile()).into(mBigImage);
                        mBigImage.setVisibility(View.VISIBLE);
                        return;
                    }

                    Context context = HiyouApplication.getInstance();
                    RtmClient client = mRtmClient;
                    RtmImageMessage imageMessage = (RtmImageMessage) message.getMessage();
                    // Both a cache hit and a finished download end here. The path is stored on the
                    // message so later taps take the cache-file branch above, and the image is
                    // shown on the UI thread. A failed download leaves the screen as it was.
                    ResultCallback<String> resultCallback = new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String fileName) {
                            message.setCacheFile(fileName);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(MessageActivity.this).load(fileName).into(mBigImage);
                                    mBigImage.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {
                        }
                    };

                    String mediaId = imageMessage.getMediaId();
                    // Images are kept in rtm_image_disk_cache under the app cache dir, one file
                    // per media id. A second tap on the same image therefore finds the file and
                    // skips the download.
                    File cacheFile = new File(context.getCacheDir(), "rtm_image_disk_cache");
                    if (!cacheFile.exists()) {
                        cacheFile.mkdirs();
                    }
                    File picFile = new File(cacheFile, mediaId);
                    // The media id becomes a file name. If the resolved path falls outside the
                    // cache folder, for example for an id such as ../x, the tap is ignored.
                    if (!isInsideDirectory(cacheFile, picFile)) {
                        return;
                    }
                    String filePath = picFile.getAbsolutePath();
                    if (picFile.exists()) {
                        // Runs directly on the UI thread here, so the runOnUiThread inside
                        // onSuccess runs the display at once.
                        resultCallback.onSuccess(filePath);
                    } else {
                        // Downloads into filePath. ImageUtil.ImageDownloadCallback is given
                        // resultCallback and the same path, and the display happens once
                        // resultCallback.onSuccess runs.
                        client.downloadMediaToFile(imageMessage.getMediaId(),
                                filePath,
                                new RtmRequestId(),
                                new ImageUtil.ImageDownloadCallback(resultCallback, filePath));
                    }
                } else {
                    message.getMessage().getMessageType();
                }
            }

            // Opens the profile of the row's account, so a tap on your own head opens your own
            // profile.
            @Override
            public void onItemClickHead(MessageBean messageBean) {
                Bundle bundle = AppUtil.bundleOf("hy_pk_user_idrelease",messageBean.getAccount());
                startActivity(MineCenterActivity.class,bundle);
            }

            // Call and call-invite rows behave exactly like a tap on the nav phone button, with
            // all of its checks.
            @Override
            public void onItemClickCall(MessageBean messageBean) {
                widgetClick(mNavPhone);
            }

            @Override
            public void onItemClickCallInvite(MessageBean messageBean) {
                widgetClick(mNavPhone);
            }

            // Opens the first default room only when the game config switch is 1 and the room list
            // is not empty. Before that, the peer's user id is saved under the user id key, and
            // the room id is passed twice to gotoVideoActivity. When the switch is on but there
            // are no rooms, nothing happens. When the config is missing or the switch is off, an
            // over tip appears.
            @Override
            public void onItemClickGame(MessageBean messageBean) {
                if (UserManager.getInstance().gameConfigVos != null && UserManager.getInstance().gameConfigVos.getSwitchX() == 1 ){
                    List<String> mListDefault_Room = UserManager.getInstance().gameConfigVos.getDefault_room();
                    if (mListDefault_Room.size() > 0){
                        String roomId = mListDefault_Room.get(0);
                        if (!isFinishing()){
                            AppUtil.editPrefs("sp_hiyou_userrelease",Context.MODE_PRIVATE).putString("hy_pk_user_idrelease",peerInfo.getUser_info().getUser_id()).apply();
                            gotoVideoActivity(roomId,roomId, 0);
                        }
                    }
                }else {
                    Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease","Game Has over, join next Time");
                    PopActivityGray.startWithArgs(MessageActivity.this, PopActivityGray.PopTypeEnum.Tip,bundle);
                }
            }

            // Full-screen preview is allowed for the user's own posters, for VIP status 1, or for
            // anchor status 2. Everyone else gets the VIP popup with request code 2048, and the
            // poster resource is never opened for them.
            @Override
            public void onItemClickPoster(MessageBean messageBean) {
                if (messageBean.isBeSelf() || AppUtil.getVipStatus() == 1 || AppUtil.getAnchorStatus() == 2){
                    MessageVos messageVos = Parsers.getMessage(messageBean.getMessage().getText());
                    if (messageVos != null){
                        List<LocalMedia> selectList = new ArrayList<>();
                        LocalMedia media = new LocalMedia();
                        media.setPath(messageVos.getMessageResouce());
                        selectList.add(media);
                        PictureSelector.create(MessageActivity.this)
                                .themeStyle(R.style.picture_default_style)// xml设置主题
                                .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                                .imageEngine(GlideEngine.getInstance())
                                .openExternalPreview(0, selectList);
                        // Set on the selector's shared config after openExternalPreview is called,
                        // so the preview runs in portrait.
                        PictureSelectionConfig.getInstance().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("start_act_data",mPeerId);
                    bundle.putString("start_act_data_one","");
                    bundle.putString("start_act_data_two",getResources().getString(R.string.only_vip_photo));
                    PopActivityGray.startWithArgsForResult(MessageActivity.this, PopActivityGray.PopTypeEnum.VideoOpenVIP,bundle,2048);
                }
            }

            // Only VIP status 0 opens the RechargeVIP5 popup. Any other status makes this tap do
            // nothing.
            @Override
            public void onItemClickUnlockWhatsapp(MessageBean messageBean) {
                if (AppUtil.getVipStatus() == 0){
                    Bundle bundle = new Bundle();
                    bundle.putString("start_act_data",mPeerId);
                    bundle.putString("start_act_data_two", "Only VIP Can see the secret");
                    PopActivityGray.startWithArgs(MessageActivity.this, PopActivityGray.PopTypeEnum.RechargeVIP5,bundle);
                }
            }

            // Applies only to text messages, type 1. Both sides of the isBeSelf branch behave the
            // same way. A message whose parsed type has ordinal 1 and whose extra equals "chatup"
            // first selects the chat gift whose image matches the message resource, then opens the
            // ChatUp popup. If no gift matches, the popup opens and the previous selection stays
            // in place. Any other message does nothing.
            @Override
            public void onItemClickOtherGift(MessageBean messageBean) {
                // text message
                if (messageBean.getMessage().getMessageType() == 1){
                    if (messageBean.isBeSelf()){
                        RtmMessage rtmMessage = messageBean.getMessage();
                        MessageVos messageVos = Parsers.getMessage(rtmMessage.getText());
                        if (messageVos != null && messageVos.getMessageType().ordinal() == 1 ){
                            if (messageVos.getExtra().equals("chatup")){
                                for (ChatGiftVos chatgiftvos:UserManager.getInstance().getChatGiftVosArrayList()) {
                                    if (chatgiftvos.getImage().equals(messageVos.getMessageResouce())){
                                        UserManager.getInstance().setSelectChatGift(chatgiftvos);
                                        PopActivityGray.start(MessageActivity.this,PopActivityGray.PopTypeEnum.ChatUp);
                                        return;
                                    }
                                }
                                PopActivityGray.start(MessageActivity.this,PopActivityGray.PopTypeEnum.ChatUp);
                            }
                        }
                    }else {
                        RtmMessage rtmMessage = messageBean.getMessage();
                        MessageVos messageVos = Parsers.getMessage(rtmMessage.getText());
                        if (messageVos != null && messageVos.getMessageType().ordinal() == 1 ){
                            if (messageVos.getExtra().equals("chatup")){
                                for (ChatGiftVos chatgiftvos:UserManager.getInstance().getChatGiftVosArrayList()) {
                                    if (chatgiftvos.getImage().equals(messageVos.getMessageResouce())){
                                        UserManager.getInstance().setSelectChatGift(chatgiftvos);
                                        PopActivityGray.start(MessageActivity.this,PopActivityGray.PopTypeEnum.ChatUp);
                                        return;
                                    }
                                }
                                PopActivityGray.start(MessageActivity.this,PopActivityGray.PopTypeEnum.ChatUp);
                            }
                        }
                    }
                }
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.message_list);

        // Any touch on the list closes the keyboard and both panels. Returning false leaves the
        // event to the list, so scrolling and item clicks still work.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                if (rc_emoji != null){
                    rc_emoji.setVisibility(View.GONE);
                }
                if (ll_topic != null){
                    ll_topic.setVisibility(View.GONE);
                }
                return false;
            }
        });

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mMessageAdapter);

        mMsgEditText = (EditText) findViewById(R.id.message_edittiext);
        // Enter in the input box sends through the same widgetClick path as the send button, with
        // the same checks.
        mMsgEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event sends, so one press does not send twice. Returning false
                // lets the EditText handle the key as well. mSendBtn is assigned below, but this
                // code runs only on a later key press.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    widgetClick(mSendBtn);
                }
                return false;
            }
        });

        mSendBtn = (TextView) findViewById(R.id.send_btn);

        mBigImage = (ImageView) findViewById(R.id.big_image);

    }

    /**
     * Runs when the measured keyboard height grows. It closes the emoji and topic panels so they
     * do not sit under the keyboard, then scrolls smoothly to the newest row when there is one.
     */
    private void keyboardStandUp() {
        rc_emoji.setVisibility(View.GONE);
        ll_topic.setVisibility(View.GONE);
        if (mRecyclerView != null && mMessageBeanList.size() > 0){
            mRecyclerView.smoothScrollToPosition(mMessageBeanList.size() - 1);
        }
    }

    private void keyboardSitDown() {
    }

    /**
     * Returns true when the touch lies outside the view's rectangle in window coordinates, and
     * false when it is inside or when view is null. The comparisons are strict, so a touch exactly
     * on an edge counts as outside. Example: a view at (40, 1800) that is 600 by 120 and a touch
     * at (300, 1850) gives false.
     */
    public boolean isClickEt(View view, MotionEvent motionEvent) {
        if (view != null) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (motionEvent.getX() > left && motionEvent.getX() < right
                    && motionEvent.getY() > top && motionEvent.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Registered only while the activity is started. MessageEvent, CountEvent, AddFriendEvent,
     * NoteNameEvent and TopicEvent posted while it is stopped are not received.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the first path that is not null, in this order: compressed, cropped, Android Q copy,
     * real, original, plain path. If all of them are null it returns an empty string. So when the
     * picker produced a compressed file, that is the one uploaded.
     */
    private String getPath(LocalMedia localMedia) {
        if (localMedia.getCompressPath() != null) {
            return localMedia.getCompressPath();
        } else if (localMedia.getCutPath() != null) {
            return localMedia.getCutPath();
        } else if (localMedia.getAndroidQToPath() != null) {
            return localMedia.getAndroidQToPath();
        } else if (localMedia.getRealPath() != null) {
            return localMedia.getRealPath();
        } else if (localMedia.getOriginalPath() != null) {
            return localMedia.getOriginalPath();
        } else if (localMedia.getPath() != null) {
            return localMedia.getPath();
        } else {
            return "";
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The base gets a
     * trailing separator, so a sibling such as cache2 is not counted as inside cache. An
     * IOException while resolving either path gives false.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Three steps: upload the file, log a picture MessageVos through postLogChat with type 1, and
     * send it in onFinshed. The resource URL is base_url and origin joined with no separator, so
     * "img/" and "a.jpg" give "img/a.jpg". If either part is null or empty, a tip reports the
     * failure and nothing is logged or sent.
     */
    private void uploadPic(String path) {
        File file = new File(path);
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("file", file);
        ApiRequest.post("https://api.chatapp.example/tool/upload_photos", mReqeust, new MCallback() {
            @Override
            public void success(String response) {
                UploadImageResultVos uploadImageResultVos = Parsers.getUploadImageResultVos(response);
                if (uploadImageResultVos != null && uploadImageResultVos.getBase_url() != null && uploadImageResultVos.getBase_url().length() > 0
                        && uploadImageResultVos.getOrigin() != null && uploadImageResultVos.getOrigin().length() > 0){
                    final MessageVos messageVos = new MessageVos();
                    messageVos.setMessageType(MessageVos.HYMessageType.picture);
                    messageVos.setSecondType(MessageVos.HYMessageSecondType.sending);
                    messageVos.setMessageSource(MessageVos.HYMessageSourceType.message);
                    messageVos.sourceUserId = mUserId;
                    messageVos.targetUserId = mPeerId;
                    messageVos.messageResouce = uploadImageResultVos.getBase_url() + uploadImageResultVos.getOrigin();
                    // Held in a one-element array so onFinshed can replace the text after success
                    // has changed messageVos.
                    String[] parentMessage = {messageVos.toString()};
                    UserManager.getInstance().postLogChat(mPeerId,1, parentMessage[0], new MCallback() {
                        @Override
                        public void success(String response) {
                            // The reply handling is the same for text, picture and gift sends. A
                            // reply type above 1 marks the message as a gift, and a non-empty
                            // resource replaces the image URL. Positive intimacy and total income
                            // values refresh the heartbeat and income labels; zero or negative
                            // values leave them unchanged.
                            int rewardType = Parsers.getReplyType(response);
                            messageVos.isGift = rewardType > 1;
                            String resource = Parsers.getReplyResource(response);
                            if (resource != null && resource.length() > 0){
                                messageVos.messageResouce = resource;
                            }

                            // Update intimacy
                            double intimacy = Parsers.getReplyIntimacy(response);
                            if (intimacy > 0 && tv_heartbeat != null) {
                                tv_heartbeat.setText(String.format(Locale.getDefault(), "%.2f°C", intimacy));
                            }

                            // Update income
                            double totalIncome = Parsers.getReplyTotalIncome(response);
                            if (totalIncome > 0 && tv_total != null) {
                                tv_total.setText(String.format(Locale.getDefault(), "%.2f", totalIncome));
                            }

                            // A positive reward is multiplied by the config rate and stored on the
                            // message as earned. The same amount is floated above the income
                            // panel, so a rate of 0.012 and a reward of 50 give 0.60, shown as
                            // "+0.60".
                            double reward = Parsers.getReplyReward(response);
                            if (reward > 0) {
                                messageVos.earned = UserManager.getInstance().appConfigVos.getRate_inr_to_usd() * reward;
                                // A one-element array so the animation listener can clear the
                                // slot; a captured local could not be reassigned.
                                final TextView[] textView = {new TextView(MessageActivity.this)};
                                textView[0].setText(String.format(Locale.getDefault(),"+%.2f",
                                        UserManager.getInstance().appConfigVos.getRate_inr_to_usd() * reward));
                                textView[0].setTextColor(Color.parseColor("#f8ff43"));
                                textView[0].setTextSize(27.0f);
                                textView[0].setTypeface(Typeface.DEFAULT_BOLD);
                                textView[0].setGravity(Gravity.CENTER);
                                textView[0].setBackground(getResources().getDrawable(R.drawable.bet_txt_bg));
                                textView[0].setPadding(Util.dpToPx(5),Util.dpToPx(2),Util.dpToPx(5),Util.dpToPx(2));
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.topMargin = Util.dpToPx(30);
                                params.addRule(RelativeLayout.ALIGN_TOP,fl_income.getId());
                                params.addRule(RelativeLayout.ALIGN_START,fl_income.getId());
                                params.addRule(RelativeLayout.ALIGN_END,fl_income.getId());
                                textView[0].setLayoutParams(params);
                                ((RelativeLayout)targetRootView).addView(textView[0]);

                                // Alpha goes from 1 through 0.8 and 0.5 to 0 while the label rises
                                // 50 px. AnimatorSet plays both together over 1000 ms.
                                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(textView[0], "alpha", 1.0f, 0.8f,0.5f,0.0f);
                                ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(textView[0], "translationY",-50.0f);

                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.playTogether(alphaAnimator, translationYAnimator);
                                animatorSet.setDuration(1000L);
                                animatorSet.start();
                                animatorSet.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        textView[0] = null;
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onFinshed() {
                            super.onFinshed();
                            // Re-serializes messageVos so that the gift flag, resource and earned
                            // amount set in success go out in the sent text. It then runs the
                            // usual outgoing steps: add, notify, scroll, store, post a
                            // MessageEvent and send by mode.
                            parentMessage[0] = messageVos.toString();
                            RtmMessage rtmMessage = mRtmClient.createMessage();
                            rtmMessage.setText(parentMessage[0]);
                            MessageBean messageBean = new MessageBean(mUserId, rtmMessage, true);
                            mMessageBeanList.add(messageBean);
                            mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                            mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);

                            MessageUtil.addSentMessage(mPeerId, mUserId, rtmMessage);
                            EventBus.getDefault().post(new MessageEvent(mPeerId));
                            if (mIsPeerToPeerMode) {
                                sendPeerMessage(rtmMessage);
                            } else {
                                sendChannelMessage(rtmMessage);
                            }
                        }
                    });
                }else {
                    // Reached when the upload reply lacks base_url or origin. onError covers
                    // failed requests and includes the server message in its tip.
                    Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease","upload pic fail, please try again");
                    PopActivityGray.startWithArgs(MessageActivity.this, PopActivityGray.PopTypeEnum.Tip,bundle);
                }
            }

            @Override
            public void onError(int resultCode, String message) {
                super.onError(resultCode, message);
                Bundle bundle = new Bundle();
                bundle.putString("hy_pk_tiprelease", "upload pic fail ," + message);
                PopActivityGray.startWithArgs(MessageActivity.this, PopActivityGray.PopTypeEnum.Tip,bundle);
            }
        });
    }


    /**
     * Keeps one background per sender. It returns the background of that account's first row in
     * the list, or else a random entry from MessageUtil.backgrounds. An empty list always falls
     * through to the random pick, and once a sender has a row, later rows from that sender reuse
     * its colour.
     */
    private int getMessageColor(String account) {
        for (int i = 0; i < mMessageBeanList.size(); i++) {
            if (account.equals(mMessageBeanList.get(i).getAccount())) {
                return mMessageBeanList.get(i).getBackground();
            }
        }

        return MessageUtil.backgrounds[MessageUtil.random.nextInt(MessageUtil.backgrounds.length)];
    }

    /**
     * Acts only on events marked as coming from the server. The list is cleared and refilled from
     * MessageUtil's stored list for mPeerId, that list's unread count is reset, and the view is
     * redrawn and scrolled to the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getFromServer()) {
            mMessageBeanList.clear();
            MessageListBean messageListBean = MessageUtil.getMessageListBean(mPeerId);
            if (messageListBean != null) {
                messageListBean.unreadCount = 0;
                mMessageBeanList.addAll(messageListBean.getMessageBeanList());
                mMessageAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
            }
        }
    }

    /**
     * Counts CountEvents. timeCount is compared before it is incremented, so events one to six see
     * 0 to 5 and the seventh sees 6. The tip hides on that seventh event, but only when getUserSex
     * is 2; other values never hide it here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountEvent(CountEvent event) {
        if (timeCount > 5 && AppUtil.getUserSex() == 2){
            tv_message_tip.setVisibility(View.GONE);
        }
        timeCount ++;
    }


    public int timeCount = 0;
    /**
     * For the open peer only. It refreshes the peer's cached profile without a callback, then
     * closes the lock overlay without checking the balance rule.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddFriendEvent(AddFriendEvent event) {
        if (event.getPeerId() != null && event.getPeerId().equals(mPeerId)){
            UserManager.getInstance().requestOtherUserInfo(String.valueOf(mPeerId), null);
            closelock();
        }
    }


    /**
     * Replaces the header title with the note name when the event is for the open peer. A later
     * profile refresh can set the nickname back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteNameEvent(NoteNameEvent event) {
        if (event.getPeerId() != null && event.getPeerId().equals(mPeerId)){
            mTitleTextView.setText(event.getNoteName());
        }
    }

    /**
     * A topic picked in a topic tab replaces the whole draft rather than appending to it, and the
     * cursor goes to the end. A null topic leaves the draft as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicEvent(TopicEvent event) {
        if (event.getTopic() != null){
            mMsgEditText.setText(event.getTopic());
            mMsgEditText.setSelection(mMsgEditText.getText().toString().length());
        }
    }

    /**
     * Asks for page 1 of the current user's stats and shows the first entry's income with a dollar
     * sign. An empty or unparsable reply shows $0.0. Runs on every onResume. Send replies write
     * the same label with two decimals and no dollar sign.
     */
    private void requestStat(){
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("user_id",UserManager.getInstance().getUser().getUser_id());
        mReqeust.addParam("page",1);
        ApiRequest.post("https://api.chatapp.example/anchor/statsListNew", mReqeust, new MCallback() {
            @Override
            public void success(String response) {
                ArrayList<AnchorStatListVos> list = Parsers.getAnchorStatListVos(response);
                if (list != null && list.size() > 0){
                    AnchorStatListVos statListVosFather = list.get(0);
                    if (tv_total != null){
                        tv_total.setText(String.format(Locale.getDefault(),"$%s",statListVosFather.getIncome()));
                    }
                }else {
                    if (tv_total != null){
                        tv_total.setText("$0.0");
                    }
                }
            }

            @Override
            public void onError(int resultCode, String message) {
                super.onError(resultCode, message);
            }

            @Override
            public void onFinshed() {
            }
        });
    }
    /**
     * Builds one tab per topic. Titles and fragments are appended in the same order, so index i
     * matches in both lists and in the tab loop. The pager is then refreshed and the tabs
     * restyled, with tab 0 marked selected. An empty or missing topic list leaves the tabs as they
     * are.
     */
    private void requestTopic() {


        MReqeust mReqeust = new MReqeust();
        ApiRequest.post("https://api.chatapp.example/tool/getTopic", mReqeust, new MCallback() {
            @Override
            public void success(String response) {
                TopicVos topicVos = Parsers.getTopics(response);
                if (topicVos != null && topicVos.getList() != null && topicVos.getList().size() > 0){
                    for (int i = 0;i<topicVos.getList().size();i++) {
                        TopicVos.ListBean listBean = topicVos.getList().get(i);
                        titles.add(listBean.getTitle());
                        MessageTopicFragment fragment = MessageTopicFragment.newInstance(listBean);
                        tabFragments.add(fragment);
                    }
                    mViewPageAdapter.notifyDataSetChanged();

                    //设置默认选中Tab
                    for (int i = 0; i < mViewPageAdapter.getCount(); i++) {
                        TabLayout.Tab tab = mTabLayout.getTabAt(i);
                        if (tab != null){
                            tab.setCustomView(R.layout.topic_tab);
                        }
                        if (tab != null && tab.getCustomView() != null) {
                            TextView title = ((TextView) tab.getCustomView().findViewById(R.id.tv_title));
                            if (i == 0) {
                                title.setSelected(true);
                                title.setTextColor(Color.parseColor("#8F4CFF"));
                                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_16));
                            }
                            title.setText(titles.get(i));
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears the list first, so the shared static list does not double up when another instance of
     * this activity is created.
     */
    private void initEmojiString() {
        emojilist.clear();
        for (int i = 0; i < emojiint.length ; i++) {
            emojilist.add(getEmojiStringByUnicode(emojiint[i]));
        }
    }

    /**
     * Turns one code point into its UTF-16 string. Every value in emojiint is above 0xFFFF, so
     * each result is a two-char surrogate pair.
     */
    public static String getEmojiStringByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }


    private void requestCallInvite(String peerId,MCallback callback){
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("from_user",UserManager.getInstance().getUser().getUser_id());
        mReqeust.addParam("to_user",peerId);
        ApiRequest.post("https://api.chatapp.example/video/invite", mReqeust, callback);
    }

    public void onClickFinish(View view) {
        finish();
    }

    /**
     * Runs the same lock rule as init on every resume, so changes to balance or VIP status made
     * elsewhere show up here. Unlike init, it does not need a cached peer profile. It also reloads
     * the income figure through requestStat.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserManager.getInstance().appConfigVos != null && AppUtil.getAnchorStatus() != 2 && AppUtil.getUserSex() == 2){
            int paymentModel = UserManager.getInstance().appConfigVos.getPayment_model();
            if (paymentModel == 1 || paymentModel == 2){
                if (AppUtil.getDiamondCount() < UserManager.getInstance().appConfigVos.getChat_up_fee()){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            openlock();
                        }
                    });
                }
                else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            closelock();
                        }
                    });
                }
            }else if (paymentModel == 3 || paymentModel == 4){
                // Models 3 and 4 compare y_coin with the fee. A shortfall is forgiven only for VIP
                // status 1.
                if (UserManager.getInstance().getUser().getY_coin() < UserManager.getInstance().appConfigVos.getChat_up_fee()){
                    if (AppUtil.getVipStatus() == 1){
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                closelock();
                            }
                        });
                    }else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                openlock();
                            }
                        });
                    }
                }else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            closelock();
                        }
                    });
                }
            }
        }else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    closelock();
                }
            });
        }
        requestStat();
    }

    /**
     * Leaves the channel only in channel mode. The client listener is removed in both modes, so
     * the shared manager stops calling into this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!mIsPeerToPeerMode) {
            leaveAndReleaseChannel();
        }
        mRTMManager.unregisterListener(mClientListener);
    }


    /**
     * Two steps: create the channel with MyChannelListener, then join it. A null channel or a
     * failed join ends the activity, and the failure path runs on the UI thread. A successful join
     * loads the member list.
     */
    private void createAndJoinChannel() {
        // step 1: create a channel instance
        mRtmChannel = mRtmClient.createChannel(mChannelName, new MyChannelListener());
        if (mRtmChannel == null) {
            showToast(getString(R.string.join_channel_failed));
            finish();
            return;
        }
        Log.e("channel", mRtmChannel+"");

        // step 2: Join the channel
        mRtmChannel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Log.i(TAG, "join channel success");


                getChannelMemberList();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "join channel failed");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.join_channel_failed));
                        finish();
                    }
                });
            }
        });
    }

    /**
     * On success, the count is replaced by the size of the returned member list on the UI thread.
     * On failure, only the error code is logged, so the count stays at 1 plus any joins and leaves
     * seen so far.
     */
    private void getChannelMemberList() {
        mRtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(final List<RtmChannelMember> responseInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChannelMemberCount = responseInfo.size();
                        refreshChannelTitle();
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "failed to get channel members, err: " + errorInfo.getErrorCode());
            }
        });
    }

    /**
     * Leave, then release, then clear the field. The null check makes a second call do nothing.
     */
    private void leaveAndReleaseChannel() {
        if (mRtmChannel != null) {
            mRtmChannel.leave(null);
            mRtmChannel.release();
            mRtmChannel = null;
        }
    }

    private void refreshChannelTitle() {
        final String fmt = getString(R.string.channel_title);
        String.format(fmt, mChannelName, mChannelMemberCount);
    }

    /**
     * Success does nothing. On failure, only error codes 1 and 2 lead to showToast; other codes
     * are silent.
     */
    private void sendChannelMessage(RtmMessage rtmMessage) {
        // send message to channel
        mRtmChannel.sendMessage(rtmMessage, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // do nothing
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                final int errorCode = errorInfo.getErrorCode();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode == 1 || errorCode == 2) {
                            showToast(getString(R.string.send_msg_failed));
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs gates in order, and any of them can stop the send. For getUserSex 2 non-anchors with
     * config loaded, the balance or VIP rule applies. For getUserSex 1, anchor status must be 2.
     * Then come the digits-only check and block-word masking. Text that passes is logged through
     * postLogChat with type 1 and sent in onFinshed.
     */
    private void sendTxtMessage(String text){

        if (AppUtil.getUserSex() == 2){
            if (AppUtil.getAnchorStatus() != 2 && UserManager.getInstance().appConfigVos != null){
                int paymentModel = UserManager.getInstance().appConfigVos.getPayment_model();
                // Models 1 and 2 compare the diamond count with the chat fee. For example, 5
                // diamonds against a fee of 10 stops the send. VIP status 1 gets the diamond
                // recharge popup and any other status gets the VIP popup, both with request code
                // 2048.
                if (paymentModel == 1 || paymentModel == 2){
                    if (AppUtil.getDiamondCount() < UserManager.getInstance().appConfigVos.getChat_up_fee()){
                        if (AppUtil.getVipStatus() == 1){
                            Bundle bundle = AppUtil.bundleOf("start_act_data_one","Only sufficient balance send a message");
                            PopActivityGray.startWithArgsForResult(this, PopActivityGray.PopTypeEnum.RechargeDimond,bundle,2048);
                        }else {
                            Bundle bundle = AppUtil.bundleOf("start_act_data_one","","start_act_data_two","Only VIP users can send a message");
                            PopActivityGray.startWithArgsForResult(this, PopActivityGray.PopTypeEnum.VideoOpenVIP,bundle,2048);
                        }
                        return;
                    }

                }else if (paymentModel == 3 || paymentModel == 4){
                    // Models 3 and 4 compare y_coin with the fee. On a shortfall, a VIP gets a
                    // recharge popup chosen by diamond balance: 9 gives RechargeDimond and 10 or
                    // more gives RechargeCoin. A non-VIP gets the VIP popup.
                    if (UserManager.getInstance().getUser().getY_coin() < UserManager.getInstance().appConfigVos.getChat_up_fee()){
                        if (AppUtil.getVipStatus() == 1){
                            Bundle bundle = AppUtil.bundleOf("start_act_data_one","Only sufficient balance send a message");
                            PopActivityGray.PopTypeEnum popTypeEnum = PopActivityGray.PopTypeEnum.RechargeDimond;
                            int balance = AppUtil.getDiamondCount();
                            if (balance < 10){
                                popTypeEnum = PopActivityGray.PopTypeEnum.RechargeDimond;
                            }else {
                                popTypeEnum = PopActivityGray.PopTypeEnum.RechargeCoin;
                            }
                            PopActivityGray.startWithArgsForResult(this, popTypeEnum,bundle,2048);
                        }else {
                            Bundle bundle = AppUtil.bundleOf("start_act_data_one","","start_act_data_two","Only VIP can send a message");
                            PopActivityGray.startWithArgsForResult(this, PopActivityGray.PopTypeEnum.VideoOpenVIP,bundle,2048);
                        }
                        return;
                    }

                }
            }
        }else if (AppUtil.getUserSex() == 1){
            // A getUserSex 1 user can send only with anchor status 2. Anyone else gets a tip, and
            // the send stops.
            if (AppUtil.getAnchorStatus() != 2){
                Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease","At present,authentication is required to become an anchor");
                PopActivityGray.startWithArgs(this, PopActivityGray.PopTypeEnum.Tip,bundle);
                return;
            }
        }

        // Rejects a message that consists only of 8 or 10 digits. matches() needs the whole text
        // to fit, so "12345678" is rejected while "123456789" and "call 12345678" pass.
        String regex = "^(\\d{8}|\\d{10})$";
        Pattern pEmail = Pattern.compile(regex);
        Matcher mEmail = pEmail.matcher(text);
        boolean isMatch = mEmail.matches();
        if (isMatch) {
            Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease","Please don't add the third party contact information such as WhatsApp in the chat process, so as to avoid being cheated, so as to avoid money loss. Chat on the platform is safe.");
            PopActivityGray.startWithArgs(this, PopActivityGray.PopTypeEnum.Tip,bundle);
            return;
        }

        try {
            // Each block word is used as a regular expression, and every match becomes ***, so
            // "ll" turns "hello" into "he***o". A word that is not a valid pattern throws. The
            // catch then lets the text go on with the replacements made so far.
            if (UserManager.getInstance().appConfigVos != null && UserManager.getInstance().appConfigVos.getBlock_word() != null && UserManager.getInstance().appConfigVos.getBlock_word().size() > 0){
                for (String wordString: UserManager.getInstance().appConfigVos.getBlock_word()) {
                    text = text.replaceAll(wordString,"***");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Text goes in messageDes, with type normal, no second type and source message. Receivers
        // accept a normal message only when this text is non-empty.
        MessageVos messageVos = new MessageVos();
        messageVos.setMessageDes(text);
        messageVos.setMessageType(MessageVos.HYMessageType.normal);
        messageVos.setSecondType(MessageVos.HYMessageSecondType.none);
        messageVos.setMessageSource(MessageVos.HYMessageSourceType.message);
        String[] parentMessage = {messageVos.toString()};
        // The first serialized form goes to the log. The text that is actually sent is built again
        // in onFinshed, after success may have changed messageVos.
        UserManager.getInstance().postLogChat(mPeerId,1, parentMessage[0], new MCallback() {
            @Override
            public void success(String response) {
                int rewardType = Parsers.getReplyType(response);
                messageVos.isGift = rewardType > 1;
                String resource = Parsers.getReplyResource(response);
                if (resource != null && resource.length() > 0){
                    messageVos.messageResouce = resource;
                }

                // Update intimacy
                double intimacy = Parsers.getReplyIntimacy(response);
                if (intimacy > 0 && tv_heartbeat != null) {
                    tv_heartbeat.setText(String.format(Locale.getDefault(), "%.2f°C", intimacy));
                }

                // Update income
                double totalIncome = Parsers.getReplyTotalIncome(response);
                if (totalIncome > 0 && tv_total != null) {
                    tv_total.setText(String.format(Locale.getDefault(), "%.2f", totalIncome));
                }

                double reward = Parsers.getReplyReward(response);
                if (reward > 0) {
                    messageVos.earned = UserManager.getInstance().appConfigVos.getRate_inr_to_usd() * reward;
                    final TextView[] textView = {new TextView(MessageActivity.this)};
                    textView[0].setText(String.format(Locale.getDefault(),"+%.2f",
                            UserManager.getInstance().appConfigVos.getRate_inr_to_usd() * reward));
                    textView[0].setTextColor(Color.parseColor("#f8ff43"));
                    textView[0].setTextSize(27.0f);
                    textView[0].setTypeface(Typeface.DEFAULT_BOLD);
                    textView[0].setGravity(Gravity.CENTER);
                    textView[0].setBackground(getResources().getDrawable(R.drawable.bet_txt_bg));
                    textView[0].setPadding(Util.dpToPx(5),Util.dpToPx(2),Util.dpToPx(5),Util.dpToPx(2));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = Util.dpToPx(30);
                    params.addRule(RelativeLayout.ALIGN_TOP,fl_income.getId());
                    params.addRule(RelativeLayout.ALIGN_START,fl_income.getId());
                    params.addRule(RelativeLayout.ALIGN_END,fl_income.getId());
                    textView[0].setLayoutParams(params);
                    ((RelativeLayout)targetRootView).addView(textView[0]);

                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(textView[0], "alpha", 1.0f, 0.8f,0.5f,0.0f);
                    ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(textView[0], "translationY",-50.0f);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(alphaAnimator, translationYAnimator);
                    animatorSet.setDuration(1000L);
                    animatorSet.start();
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            textView[0] = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }

            }

            @Override
            public void onFinshed() {
                super.onFinshed();
                // Serializes messageVos again so the gift flag, resource and earned amount from
                // success are included. Then it runs the usual add, notify, scroll, store, event
                // and send steps.
                parentMessage[0] = messageVos.toString();
                RtmMessage message = mRtmClient.createMessage();
                message.setText(parentMessage[0]);

                MessageBean messageBean = new MessageBean(mUserId, message, true);
                mMessageBeanList.add(messageBean);
                mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                MessageUtil.addSentMessage(mPeerId, mUserId, message);

                EventBus.getDefault().post(new MessageEvent(mPeerId));
                if (mIsPeerToPeerMode) {
                    sendPeerMessage(message);
                } else {
                    sendChannelMessage(message);
                }

            }
        });

    }

    @Override
    public void onTokenPrivilegeWillExpire(String channelName) {
    }

    @Override
    public void onFacePositionChanged(int width, int height, IRtcEngineEventHandler.AgoraFacePositionInfo[] faces) {
    }

    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {
    }

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
    }

    private void showToast(final String text) {
    }

    /**
     * super.onClick runs first for every view. Ids not listed fall to default and do nothing more
     * here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_picture:

                // A getUserSex 1 user without anchor status 2 cannot pick a picture. A tip appears
                // and the picker stays closed.
                if (AppUtil.getUserSex() == 1 && AppUtil.getAnchorStatus() != 2){
                    Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease","At present,authentication is required to become an anchor");
                    PopActivityGray.startWithArgs(this, PopActivityGray.PopTypeEnum.Tip,bundle);
                    return;
                }

                // getUserSex 2 non-anchors must pass the balance rule and then an intimacy check.
                // When the peer's intimacy is below chat_pic_intimate, the Intimacy popup opens;
                // for example 3.2 against 10 shows 3.20°C and 10.00°C. Either check stops the
                // picker from opening.
                if (AppUtil.getUserSex() == 2 && AppUtil.getAnchorStatus() != 2 && UserManager.getInstance().appConfigVos != null){
                    int paymentModel = UserManager.getInstance().appConfigVos.getPayment_model();
                    if (paymentModel == 1 || paymentModel == 2){
                        if (AppUtil.getDiamondCount() < UserManager.getInstance().appConfigVos.getChat_up_fee()){
                            if (AppUtil.getVipStatus() == 1){
                                Bundle bundle = AppUtil.bundleOf("start_act_data_one","Only sufficient balance send a message");
                                PopActivityGray.startWithArgsForResult(this, PopActivityGray.PopTypeEnum.RechargeDimond,bundle,2048);
                            }else {
                                Bundle bundle = AppUtil.bundleOf("start_act_data_one","","start_act_data_two","Only VIP users can send a message");
                                PopActivityGray.startWithArgsForResult(this, PopActivityGray.PopTypeEnum.VideoOpenVIP,bundle,2048);
                            }
                            return;
                        }
                        // The intimacy check is skipped when peerInfo is still null, so the picker
                        // can open before the profile loads.
                        if (UserManager.getInstance().appConfigVos != null && peerInfo != null && peerInfo.getUser_info().getIntimate() < UserManager.getInstance().appConfigVos.getChat_pic_intimate() ){
                            Bundle bundle = new Bundle();
                            bundle.putString("start_act_data_one",String.format(Locale.getDefault(),"Your honey grade with this girl is %.2f°C, Only %.2f°C can send her a picture, message can increase the honey grade quickly",peerInfo.getUser_info().getIntimate(),UserManager.getInstance().appConfigVos.getChat_pic_intimate()));
                            PopActivityGray.startWithArgsForResult(this, PopActivityGray.PopTypeEnum.Intimacy,bundle,2048);
                            return;
                        }
                    }else if (paymentModel == 3 || paymentModel == 4){
                        if (UserManager.getInstance().getUser().getY_coin() < UserManager.getInstance().appConfigVos.getChat_up_fee()){
                            if (AppUtil.getVipStatus() == 1){
                                Bundle bundle = AppUtil.bundleOf("start_act_data_one","Only sufficient balance send a message");
                                PopActivityGray.PopTypeEnum popTypeEnum = PopActivityGray.PopTypeEnum.RechargeDimond;
                                int balance = AppUtil.getDiamondCount();
                                if (balance < 10){
                                    popTypeEnum = PopActivityGray.PopTypeEnum.RechargeDimond;
                                }else {
                                    popTypeEnum = PopActivityGray.PopTypeEnum.RechargeCoin;
                                }
                                PopActivityGray.startWithArgsForResult(this, popTypeEnum,bundle,2048);
                            }else {
                                Bundle bundle = AppUtil.bundleOf("start_act_data_one","","start_act_data_two","Only VIP can send a message");
                                PopActivityGray.startWithArgsForResult(this, PopActivityGray.PopTypeEnum.VideoOpenVIP,bundle,2048);
                            }
                            return;
                        }
                        if (UserManager.getInstance().appConfigVos != null && peerInfo != null && peerInfo.getUser_info().getIntimate() < UserManager.getInstance().appConfigVos.getChat_pic_intimate() ){
                            Bundle bundle = new Bundle();
                            bundle.putString("start_act_data_one",String.format(Locale.getDefault(),"Your honey grade with this girl is %.2f°C, Only %.2f°C can send her a picture, message can increase the honey grade quickly",peerInfo.getUser_info().getIntimate(),UserManager.getInstance().appConfigVos.getChat_pic_intimate()));
                            PopActivityGray.startWithArgsForResult(this, PopActivityGray.PopTypeEnum.Intimacy,bundle,2048);
                            return;
                        }
                    }
                }

                // Opens a single-image picker only when checkPermissions passes. Otherwise it asks
                // for the permissions from getNeededPermissions and waits for another tap.
                boolean hasPermission = checkPermissions();
                if (hasPermission) {
                    // Single-image pick, compressed at quality 30. The result comes back under
                    // request code PictureConfig.CHOOSE_REQUEST.
                    PictureSelector.create(MessageActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.getInstance())
                            .isCompress(true)
                            .compressQuality(30)
                            .minimumCompressSize(100)
                            .maxSelectNum(1)
                            .minSelectNum(1)
                            .imageSpanCount(4)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    PictureSelectionConfig.getInstance().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    ActivityCompat.requestPermissions(this, getNeededPermissions(), REQUEST_EXTERNAL_STORAGE);
                }

                break;

            case R.id.img_gift:

                // The tap is logged before any check. Users whose is_vip is not 1 and who are not
                // anchors get the VIP popup. Everyone else opens the gift picker with request code
                // 2048, and onActivityResult reads its choice when the result code is 4097.
                UserManager.getInstance().postLog("send_gift",mPeerId,null);
                if (UserManager.getInstance().getUser().getIs_vip() != 1 && AppUtil.getAnchorStatus() != 2){
                    Bundle bundle = new Bundle();
                    bundle.putString("start_act_data",mPeerId);
                    bundle.putString("start_act_data_two", "Only VIP can send the Gift");
                    PopActivityGray.startWithArgs(this, PopActivityGray.PopTypeEnum.RechargeVIP5,bundle);
                    return;
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("start_act_data",mPeerId);
                    PopActivityGray.startWithArgsForResult(this, PopActivityGray.PopTypeEnum.Gift,bundle,2048);
                }
                break;
            case R.id.img_emoji:

                // Switches between the emoji grid and the keyboard. If the grid is open, focus
                // moves to the input and the keyboard is shown 100 ms later. The hideSoftInput
                // below runs first, then the keyboard appears and the layout listener closes the
                // grid. If the grid is closed, the topic panel closes and the grid opens with the
                // keyboard hidden.
                if (rc_emoji.getVisibility() == View.VISIBLE){
                    mMsgEditText.setFocusable(true);
                    mMsgEditText.setFocusableInTouchMode(true);
                    mMsgEditText.requestFocus();
                    mMsgEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtil.showKeyboard(mMsgEditText,1);
                        }
                    },100);
                }else {
                    ll_topic.setVisibility(View.GONE);
                    rc_emoji.setVisibility(View.VISIBLE);
                }


                hideSoftInput();
                if (mRecyclerView != null && mMessageBeanList.size() > 0){
                    mRecyclerView.smoothScrollToPosition(mMessageBeanList.size() - 1);
                }

                break;
            case R.id.img_topic:

                // The same switch as the emoji button, with the topic panel in place of the grid
                // and the grid closed when topics open.
                if (ll_topic.getVisibility() == View.VISIBLE){
                    mMsgEditText.setFocusable(true);
                    mMsgEditText.setFocusableInTouchMode(true);
                    mMsgEditText.requestFocus();
                    mMsgEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtil.showKeyboard(mMsgEditText,1);
                        }
                    },100);
                }else {
                    rc_emoji.setVisibility(View.GONE);
                    ll_topic.setVisibility(View.VISIBLE);
                }
                hideSoftInput();
                if (mRecyclerView != null && mMessageBeanList.size() > 0){
                    mRecyclerView.smoothScrollToPosition(mMessageBeanList.size() - 1);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Handles back, the call buttons, heartbeat, profile, send, the big-image overlay and the
     * income panel. It is also called directly from the Enter key and from the adapter's call
     * rows.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.nav_backIcon:
                finish();
                break;
            case R.id.nav_phone:
            case R.id.img_videochat:
            case R.id.hall_phone:

                // The call path is shared by the nav phone, the video-chat button, the animated
                // phone and the adapter's call rows. A getUserSex 1 user without anchor status 2
                // sees a tip instead. Each remaining attempt is logged as call_start before the
                // checks below.
                if (AppUtil.getUserSex() == 1 && AppUtil.getAnchorStatus() != 2){
                    Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease","At present,authentication is required to become an anchor");
                    PopActivityGray.startWithArgs(this, PopActivityGray.PopTypeEnum.Tip,bundle);
                    return;
                }

                UserManager.getInstance().postLog("call_start",mPeerId,null);

                // Without peer info the call is refused with a tip. The profile is then loaded
                // from the cache, or from the server if the cache is empty, so a later tap can go
                // through.
                if (peerInfo == null){
                    Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease","Bad network, try again later");
                    PopActivityGray.startWithArgs(this, PopActivityGray.PopTypeEnum.Tip,bundle);
                    final PersonCenterItem[] peerInfo = {UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(mPeerId))};
                    if (peerInfo[0] != null){
                        this.peerInfo = peerInfo[0];
                        if (peerInfo[0].getUser_info() != null && peerInfo[0].getUser_info().getAvatar() != null){
                            mTitleTextView.setText(peerInfo[0].getUser_info().getNickname());
                        }
                        if (peerInfo[0].getUser_info() != null && peerInfo[0].getUser_info().getOnline_status() == 0){
                            mNavInfoTextView.setText(AppUtil.newBuilder("Offline").append(peerInfo[0].getUser_info().getDistance()).toString());
                        }else if (peerInfo[0].getUser_info() != null){
                            mNavInfoTextView.setText(AppUtil.newBuilder("Online").append(peerInfo[0].getUser_info().getDistance()).toString());
                        }
                    }else {
                        UserManager.getInstance().requestOtherUserInfo(String.valueOf(mPeerId), new MCallback() {
                            @Override
                            public void success(String response) {
                                peerInfo[0] = UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(mPeerId));
                                if (peerInfo[0] != null) {
                                    MessageActivity.this.peerInfo = peerInfo[0];
                                    if (peerInfo[0].getUser_info() != null && peerInfo[0].getUser_info().getAvatar() != null) {
                                        mTitleTextView.setText(peerInfo[0].getUser_info().getNickname());
                                    }

                                    if (peerInfo[0].getUser_info() != null && peerInfo[0].getUser_info().getOnline_status() == 0) {
                                        mNavInfoTextView.setText(AppUtil.newBuilder("Offline").append(peerInfo[0].getUser_info().getDistance()).toString());
                                    } else if (peerInfo[0].getUser_info() != null) {
                                        mNavInfoTextView.setText(AppUtil.newBuilder("Online").append(peerInfo[0].getUser_info().getDistance()).toString());
                                    }
                                }
                            }
                        });

                    }
                    return;
                }

                // Anchors, with status 2, send an invitecall message unless alreadyInvite reports
                // one for this peer, in which case a tip appears. Both cases still go on to
                // startCall below.
                if (AppUtil.getAnchorStatus() == 2){
                    //Insert Invite Message
                    if (UserManager.getInstance().alreadyInvite(mPeerId)){
                        //已经发送
                        Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease","Video call already Send, waiting to be answered，You can send another after 3 minites");
                        PopActivityGray.startWithArgs(this, PopActivityGray.PopTypeEnum.Tip,bundle);
                    }else {
                        // Records the invite under the peer's user id, so alreadyInvite returns
                        // true for this peer on later taps.
                        UserManager.getInstance().putInviteId(peerInfo.getUser_info().getUser_id());
                        MessageVos messageVos = new MessageVos();
                        messageVos.setMessageType(MessageVos.HYMessageType.invitecall);
                        messageVos.setSecondType(MessageVos.HYMessageSecondType.sending);
                        messageVos.setMessageSource(MessageVos.HYMessageSourceType.message);
                        messageVos.sourceUserId = UserManager.getInstance().getUser().getUser_id();
                        messageVos.targetUserId = mPeerId;
                        // The invite text is sent directly, with no postLogChat step, unlike text,
                        // picture and gift messages.
                        String message1 = messageVos.toString();

                        RtmMessage message = mRtmClient.createMessage();
                        message.setText(message1);

                        MessageBean messageBean = new MessageBean(mUserId, message, true);
                        mMessageBeanList.add(messageBean);
                        mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                        mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                        MessageUtil.addSentMessage(mPeerId, mUserId, message);

                        EventBus.getDefault().post(new MessageEvent(mPeerId));
                        if (mIsPeerToPeerMode) {
                            sendPeerMessage(message);
                        } else {
                            sendChannelMessage(message);
                        }
                    }
                }else {
                    // Non-anchors face the intimacy gate only when alreadySaw is true for this
                    // peer. Then an intimacy below video_need_intimate opens the Intimacy popup
                    // and stops the call; otherwise the call starts.
                    if (UserManager.getInstance().alreadySaw(peerInfo.getUser_info().getUser_id())){
                        if (peerInfo != null && UserManager.getInstance().appConfigVos != null){
                            if (peerInfo.getUser_info().getIntimate() < UserManager.getInstance().appConfigVos.getVideo_need_intimate()){
                                Bundle bundle = new Bundle();
                                bundle.putString("start_act_data_one",String.format(Locale.getDefault(),"Your honey grade with this girl is %.2f°C,"+
                                        " Only %.2f°C can send her a video call, message can increase the honey grade quickly", peerInfo.getUser_info().getIntimate(), UserManager.getInstance().appConfigVos.getVideo_need_intimate()));
                                PopActivityGray.startWithArgsForResult(this, PopActivityGray.PopTypeEnum.Intimacy,bundle,2048);
                                return;
                            }
                        }
                    }
                }
                // A new DialerHelper per call, tied to this activity, starts the call to mPeerId.
                DialerHelper dialerHelper = new DialerHelper();
                dialerHelper.setCallActivity(this);
                dialerHelper.startCall(mPeerId);
                break;
            case R.id.ll_heartbeat:
                Bundle heartbeatBundle = new Bundle();
                heartbeatBundle.putString("start_act_data",mPeerId);
                PopActivityGray.startWithArgs(this, PopActivityGray.PopTypeEnum.Heartbeat,heartbeatBundle);
                break;
            case R.id.nav_person:
                Bundle bundle2 = new Bundle();
                bundle2.putString("hy_pk_user_idrelease",mPeerId);
                startActivity(MineCenterActivity.class,bundle2);
                break;
            case R.id.send_btn:
                // Empty text is ignored. For any non-anchor with config loaded, the balance rule
                // runs here whatever getUserSex returns, and sendTxtMessage then applies its own
                // checks. The draft is cleared after sendTxtMessage returns, whether or not a
                // check inside it stopped the send.
                final String msg = mMsgEditText.getText().toString();
                if (msg.equals("")) {
                    return;
                }

                if (UserManager.getInstance().appConfigVos != null && AppUtil.getAnchorStatus() != 2){
                    int paymentModel = UserManager.getInstance().appConfigVos.getPayment_model();
                    if (paymentModel == 1 || paymentModel == 2){
                        if (AppUtil.getDiamondCount() < UserManager.getInstance().appConfigVos.getChat_up_fee()){
                            if (AppUtil.getVipStatus() == 1){
                                Bundle bundle = AppUtil.bundleOf("start_act_data_one","Only sufficient balance send a message");
                                PopActivityGray.startWithArgsForResult(this, PopActivityGray.PopTypeEnum.RechargeDimond,bundle,2048);
                            }else {
                                Bundle bundle = AppUtil.bundleOf("start_act_data_one","","start_act_data_two","Only VIP users can send a message");
                                PopActivityGray.startWithArgsForResult(this, PopActivityGray.PopTypeEnum.VideoOpenVIP,bundle,2048);
                            }
                            return;
                        }

                    }else if (paymentModel == 3 || paymentModel == 4){
                        if (UserManager.getInstance().getUser().getY_coin() < UserManager.getInstance().appConfigVos.getChat_up_fee()){
                            if (AppUtil.getVipStatus() == 1){
                                Bundle bundle = AppUtil.bundleOf("start_act_data_one","Only sufficient balance send a message");
                                PopActivityGray.PopTypeEnum popTypeEnum = PopActivityGray.PopTypeEnum.RechargeDimond;
                                int balance = AppUtil.getDiamondCount();
                                if (balance < 10){
                                    popTypeEnum = PopActivityGray.PopTypeEnum.RechargeDimond;
                                }else {
                                    popTypeEnum = PopActivityGray.PopTypeEnum.RechargeCoin;
                                }
                                PopActivityGray.startWithArgsForResult(this, popTypeEnum,bundle,2048);
                            }else {
                                Bundle bundle = AppUtil.bundleOf("start_act_data_one","","start_act_data_two","Only VIP can send a message");
                                PopActivityGray.startWithArgsForResult(this, PopActivityGray.PopTypeEnum.VideoOpenVIP,bundle,2048);
                            }
                            return;
                        }

                    }

                }

                sendTxtMessage(msg);
                mMsgEditText.setText("");
                break;
            case R.id.big_image:
                mBigImage.setVisibility(View.GONE);
                break;
            case R.id.fl_income:
                startActivity(AnchorStatActivity.class);
                break;
        }
    }

    /**
     * Handles three kinds of result. Picker images are uploaded one by one. Request code 2048 with
     * result 4097 carries a chosen gift. Request code 203 carries a cropped image that is sent as
     * an RTM image message. Other request codes, and 2048 with any other result, do nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This is the request code passed to forResult in the img_picture branch. Each selected
        // image is uploaded separately.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            // 图片、视频、音频选择结果回调
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            // Each selected image gets its own upload and its own message. The picker is limited
            // to one, so there is normally a single pass.
            for (LocalMedia media : images) {
                PhotoItem photoItem = new PhotoItem();
                photoItem.setUrl(media.getPath());
                String path = getPath(media);
                uploadPic(path);
            }
        }else if ( requestCode == 2048){
            if (resultCode == 4097){
                // The gift is sent to the server first. Only a reply with status 1 leads to a gift
                // message, logged with type 2 and carrying the send id as its message id. Any
                // other status shows a network tip; a failed request shows the server message.
                final GiftItem selectGift = (GiftItem) data.getSerializableExtra("gift");
                if (selectGift != null){
                    MReqeust mReqeust = new MReqeust();
                    mReqeust.addParam("from_user",mUserId);
                    mReqeust.addParam("to_user",mPeerId);
                    mReqeust.addParam("gift_id",selectGift.getGift_id());
                    mReqeust.addParam("source", "1");
                    ApiRequest.post("https://api.chatapp.example/gift/send", mReqeust, new MCallback() {
                        @Override
                        public void success(String response) {
                            SendGiftRecordVos sendGiftRecordVos = Parsers.getSendGiftRecordVos(response);
                            if (sendGiftRecordVos != null && sendGiftRecordVos.getStatus() == 1){
                                final MessageVos messageVos = new MessageVos();
                                messageVos.setMessageType(MessageVos.HYMessageType.gift);
                                messageVos.setSecondType(MessageVos.HYMessageSecondType.sending);
                                messageVos.setMessageSource(MessageVos.HYMessageSourceType.message);
                                messageVos.sourceUserId = mUserId;
                                messageVos.targetUserId = mPeerId;
                                messageVos.messageResouce = selectGift.getUrl();
                                messageVos.extra = selectGift.getName();
                                messageVos.messageId = sendGiftRecordVos.getSend_gift_id();
                                String[] parentMessage = {messageVos.toString()};
                                // The user's own info is requested right after this log call
                                // starts, not after it finishes.
                                UserManager.getInstance().postLogChat(mPeerId,2, parentMessage[0], new MCallback() {
                                    @Override
                                    public void success(String response) {
                                        int rewardType = Parsers.getReplyType(response);
                                        messageVos.isGift = rewardType > 1;
                                        String resource = Parsers.getReplyResource(response);
                                        if (resource != null && resource.length() > 0){
                                            messageVos.messageResouce = resource;
                                        }

                                        // Update intimacy
                                        double intimacy = Parsers.getReplyIntimacy(response);
                                        if (intimacy > 0 && tv_heartbeat != null) {
                                            tv_heartbeat.setText(String.format(Locale.getDefault(), "%.2f°C", intimacy));
                                        }
                                        // Update income
                                        double totalincome = Parsers.getReplyTotalIncome(response);
                                        if (totalincome > 0 && tv_total != null) {
                                            tv_total.setText(String.format(Locale.getDefault(), "%.2f", totalincome));
                                        }

                                        double reward = Parsers.getReplyReward(response);
                                        if (reward > 0) {
                                            messageVos.earned = UserManager.getInstance().appConfigVos.getRate_inr_to_usd() * reward;
                                            final TextView[] textView = {new TextView(MessageActivity.this)};
                                            textView[0].setText(String.format(Locale.getDefault(),"+%.2f",
                                                    UserManager.getInstance().appConfigVos.getRate_inr_to_usd() * reward));
                                            textView[0].setTextColor(Color.parseColor("#f8ff43"));
                                            textView[0].setTextSize(27.0f);
                                            textView[0].setTypeface(Typeface.DEFAULT_BOLD);
                                            textView[0].setGravity(Gravity.CENTER);
                                            textView[0].setBackground(getResources().getDrawable(R.drawable.bet_txt_bg));
                                            textView[0].setPadding(Util.dpToPx(5),Util.dpToPx(2),Util.dpToPx(5),Util.dpToPx(2));
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                                            params.topMargin = Util.dpToPx(30);
                                            params.addRule(RelativeLayout.ALIGN_TOP,fl_income.getId());
                                            params.addRule(RelativeLayout.ALIGN_START,fl_income.getId());
                                            params.addRule(RelativeLayout.ALIGN_END,fl_income.getId());
                                            textView[0].setLayoutParams(params);
                                            ((RelativeLayout)targetRootView).addView(textView[0]);

                                            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(textView[0], "alpha", 1.0f, 0.8f,0.5f,0.0f);
                                            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(textView[0], "translationY",-50.0f);

                                            AnimatorSet animatorSet = new AnimatorSet();
                                            animatorSet.playTogether(alphaAnimator, translationYAnimator);
                                            animatorSet.setDuration(1000L);
                                            animatorSet.start();
                                            animatorSet.addListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    textView[0] = null;
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onFinshed() {
                                        super.onFinshed();
                                        parentMessage[0] = messageVos.toString();
                                        RtmMessage rtmMessage = mRtmClient.createMessage();
                                        rtmMessage.setText(parentMessage[0]);
                                        MessageBean messageBean = new MessageBean(mUserId, rtmMessage, true);
                                        mMessageBeanList.add(messageBean);
                                        mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                                        mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);

                                        MessageUtil.addSentMessage(mPeerId, mUserId, rtmMessage);
                                        EventBus.getDefault().post(new MessageEvent(mPeerId));
                                        if (mIsPeerToPeerMode) {
                                            sendPeerMessage(rtmMessage);
                                        } else {
                                            sendChannelMessage(rtmMessage);
                                        }

                                    }
                                });
                                //Gift Success
                                UserManager.getInstance().requestMineUserInfo(null);

                            }else {
                                Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease","Bad network, try again later");
                                PopActivityGray.startWithArgs(MessageActivity.this, PopActivityGray.PopTypeEnum.Tip,bundle);
                            }
                        }

                        @Override
                        public void onError(int resultCode, String message) {
                            super.onError(resultCode, message);
                            Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease",message);
                            PopActivityGray.startWithArgs(MessageActivity.this, PopActivityGray.PopTypeEnum.Tip,bundle);
                        }

                        @Override
                        public void onFinshed() {
                        }
                    });
                }
            }
        }else if (requestCode == 203) {
            // crop image result
            final CropImage.ActivityResult result = data != null ? (CropImage.ActivityResult)data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null;
            // The crop result is read from the CROP_IMAGE_EXTRA_RESULT extra. On RESULT_OK the
            // file is uploaded through the RTM client as an image message. Result code 204 prints
            // the crop error.
            if (resultCode == RESULT_OK) {

                final String file = result.getUri().getPath();
                Context context = HiyouApplication.getInstance();
                RtmClient client = mRtmClient;
                ResultCallback<RtmImageMessage> imageCallback = new ResultCallback<RtmImageMessage>() {
                    @Override
                    public void onSuccess(final RtmImageMessage rtmImageMessage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The local file becomes the row's cache file, so a tap opens it
                                // without a download. This path does not store the message through
                                // MessageUtil and does not log it.
                                MessageBean messageBean = new MessageBean(mUserId, rtmImageMessage, true);
                                messageBean.setCacheFile(file);
                                mMessageBeanList.add(messageBean);
                                mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                                mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);

                                if (mIsPeerToPeerMode) {
                                    sendPeerMessage(rtmImageMessage);
                                } else {
                                    sendChannelMessage(rtmImageMessage);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                    }
                };

                client.createImageMessageByUploading(file, new RtmRequestId(), new ImageUtil.RideImageUploadingCallback(context, file, imageCallback));

            } else if (resultCode == 204) {
                result.getError().printStackTrace();
            }
        }
    }


    /**
     * Sends with the manager's send options. Both success and failure post the first-message log
     * with from_user and to_user; the failure path does so on the UI thread. Neither outcome is
     * shown to the user.
     */
    private void sendPeerMessage(RtmMessage rtmMessage) {

        mRtmClient.sendMessageToPeer(mPeerId, rtmMessage, mRTMManager.getSendMessageOptions(), new ResultCallback<Void>() {

            @Override
            public void onSuccess(Void responseInfo) {
                MReqeust mReqeust = new MReqeust();
                AppUtil.addUserParam(mReqeust, "from_user");
                mReqeust.addParam("to_user", mPeerId);
                ApiRequest.post("https://api.chatapp.example/log/firstMessage", mReqeust, null);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                errorInfo.getErrorCode();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MReqeust mReqeust = new MReqeust();
                        AppUtil.addUserParam(mReqeust, "from_user");
                        mReqeust.addParam("to_user", mPeerId);
                        ApiRequest.post("https://api.chatapp.example/log/firstMessage", mReqeust, null);
                    }
                });
            }
        });
    }

    /**
     * RTM callbacks arrive off the UI thread. Each handler that touches views or the list moves to
     * the UI thread first.
     */
    public class MyRtmClientListener implements RtmClientListener {

        /**
         * Only states 4 and 5 act. On 5 the activity returns result code 1 and closes.
         */
        @Override
        public void onConnectionStateChanged(final int state, final int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        // reconnecting
                        case 4:
                            showToast(getString(R.string.reconnecting));
                            break;
                        // aborted
                        case 5:
                            showToast(getString(R.string.account_offline));
                            setResult(1);
                            finish();
                            break;
                    }
                }
            });
        }

        /**
         * Accepts only text messages whose parsed source is message or videoserver and whose type
         * is on the allow list below. A normal message also needs a non-empty description.
         * Anything else is dropped and not stored.
         */
        @Override
        public void onMessageReceived(final RtmMessage message, final String peerId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // text message
                    if (message.getMessageType() == 1){
                        MessageVos messageVos = Parsers.getMessage(message.getText());
                        if (messageVos != null ){
                            if (messageVos.getMessageSource() == MessageVos.HYMessageSourceType.message || messageVos.getMessageSource() == MessageVos.HYMessageSourceType.videoserver){
                                boolean allow = false;
                                if (messageVos.getMessageType() == MessageVos.HYMessageType.normal && messageVos.getMessageDes().length() > 0){
                                    allow = true;
                                }else if (messageVos.getMessageType() == MessageVos.HYMessageType.gift){
                                    allow = true;
                                }else if (messageVos.getMessageType() == MessageVos.HYMessageType.picture){
                                    allow = true;
                                }else if (messageVos.getMessageType() == MessageVos.HYMessageType.video){
                                    allow = true;
                                }else if (messageVos.getMessageType() == MessageVos.HYMessageType.whatsapp){
                                    allow = true;
                                }else if (messageVos.getMessageType() == MessageVos.HYMessageType.game){
                                    allow = true;
                                }else if (messageVos.getMessageType() == MessageVos.HYMessageType.invitecall){
                                    allow = true;
                                }
                                if (allow){
                                    // Text from a peer other than the open one is not shown here
                                    // but stored, as images are (see
                                    // onImageMessageReceivedFromPeer); the open peer's is shown and
                                    // stored as read.
                                    if (peerId.equals(mPeerId)) {
                                        MessageBean messageBean = new MessageBean(peerId, message, false);
                                        messageBean.setBackground(getMessageColor(peerId));
                                        mMessageBeanList.add(messageBean);
                                        mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                                        mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                                        MessageUtil.addReceivedMessage(peerId, message);
                                        // Looked up after addReceivedMessage has stored the
                                        // message. The unread count is cleared because the message
                                        // is already on screen.
                                        MessageUtil.getMessageListBean(peerId).unreadCount = 0;
                                    } else {
                                        MessageUtil.addReceivedMessage(peerId, message);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

        /**
         * Images are not filtered by type or source. An image from the open peer is shown and
         * stored with its unread count reset. An image from any other peer is only stored.
         */
        @Override
        public void onImageMessageReceivedFromPeer(final RtmImageMessage rtmImageMessage, final String peerId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (peerId.equals(mPeerId)) {
                        MessageBean messageBean = new MessageBean(peerId, rtmImageMessage, false);
                        messageBean.setBackground(getMessageColor(peerId));
                        mMessageBeanList.add(messageBean);
                        mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                        mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                        MessageUtil.addReceivedMessage(peerId, rtmImageMessage);
                        MessageUtil.getMessageListBean(peerId).unreadCount = 0;
                    }  else {
                        MessageUtil.addReceivedMessage(peerId, rtmImageMessage);
                    }
                }
            });
        }

        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String peerId) {

        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress mediaOperationProgress, long requestId) {
        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress mediaOperationProgress, long requestId) {
        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
        }

        @Override
        public void onTokenExpired() {
        }
    }

    /**
     * Channel callbacks only add rows to the screen. Unlike peer messages, they are not stored
     * through MessageUtil.
     */
    public class MyChannelListener implements RtmChannelListener {

        @Override
        public void onMemberCountUpdated(int i) {
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {
        }

        /**
         * Only text messages whose parsed source is message are shown. There is no allow list by
         * type as in the peer path.
         */
        @Override
        public void onMessageReceived(final RtmMessage message, final RtmChannelMember fromMember) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String account = fromMember.getUserId();
                    Log.i(TAG, "onMessageReceived account = " + account + " msg = " + message);
                    // text message
                    if (message.getMessageType() == 1){
                        MessageVos messageVos = Parsers.getMessage(message.getText());
                        if (messageVos != null ){
                            // The sender is the channel member's user id, so getMessageColor keeps
                            // one colour per member.
                            if (messageVos.getMessageSource() == MessageVos.HYMessageSourceType.message){
                                MessageBean messageBean = new MessageBean(account, message, false);
                                messageBean.setBackground(getMessageColor(account));
                                mMessageBeanList.add(messageBean);
                                mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                                mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                            }
                        }
                    }
                }
            });
        }



        /**
         * Images from any member are shown with that member's colour and are not filtered.
         */
        @Override
        public void onImageMessageReceived(final RtmImageMessage rtmImageMessage, final RtmChannelMember rtmChannelMember) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String account = rtmChannelMember.getUserId();
                    Log.i(TAG, "onMessageReceived account = " + account + " msg = " + rtmImageMessage);
                    MessageBean messageBean = new MessageBean(account, rtmImageMessage, false);
                    messageBean.setBackground(getMessageColor(account));
                    mMessageBeanList.add(messageBean);
                    mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                    mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                }
            });
        }

        @Override
        public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

        }

        /**
         * Adds one to the count on the UI thread and then calls refreshChannelTitle. onMemberLeft
         * does the reverse.
         */
        @Override
        public void onMemberJoined(RtmChannelMember member) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mChannelMemberCount++;
                    refreshChannelTitle();
                }
            });
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mChannelMemberCount--;
                    refreshChannelTitle();
                }
            });
        }
    }
}
