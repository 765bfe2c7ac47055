package com.torvovio.newhiyou.app.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.api.ApiRequest;

import com.appsflyer.AppsFlyerLib;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.common.log.MSLog;
import com.torvovio.newhiyou.app.main.line.LineFragment;
import com.torvovio.newhiyou.app.main.line.LineFragment2;
import com.torvovio.newhiyou.app.main.message.MessageEvent;
import com.torvovio.newhiyou.app.main.message.MessageFragment;
import com.torvovio.newhiyou.app.main.message.UserInfoEvent;
import com.torvovio.newhiyou.app.main.mine.MineFragment;
import com.torvovio.newhiyou.app.main.moment.MomentFragment;
import com.torvovio.newhiyou.app.main.nearby.NearbyFragment;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.vos.LimitOfferEvent;
import com.torvovio.newhiyou.app.network.request.vos.MessageListBean;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.update.UpdateManager;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;
import com.torvovio.newhiyou.app.util.MessageUtil;
import com.torvovio.newhiyou.app.widget.CustomViewPager;
import com.torvovio.newhiyou.app.widget.DoubleRadioButton;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import app.util.AppUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseCallActivity implements DoubleRadioButton.DoubleClickListener {
  public static final String TAG = "MainActivity";

  /**
   * Both codes request the same PERMISSIONS array. They differ only in how the result is read in
   * onRequestPermissionsResult.
   */
  public static final int PERMISSION_REQ_FORWARD = 0X10;
  public static final int PERMISSION_REQ_STAY = 0X08;
  public boolean isInit;


  public String[] PERMISSIONS = {
      Manifest.permission.RECORD_AUDIO,
      Manifest.permission.CAMERA,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.CALL_PHONE,
      Manifest.permission.READ_CALL_LOG,
      Manifest.permission.WRITE_CALL_LOG
  };

  public CustomViewPager mPager;
  public DoubleRadioButton mMaintabNearby;
  public DoubleRadioButton mMaintabMoment;
  public DoubleRadioButton mMaintabMessage;
  public TextView mMaintabMessageCount;
  public DoubleRadioButton mMaintabLine;
  public DoubleRadioButton mMaintabMine;
  public HomeTabClickListener mHomeTabClickListener = new HomeTabClickListener();

  public MainAdapter mAdapter;


  public NearbyFragment mNearbyFragment;
  public MomentFragment mMomentFragment;
  public MessageFragment mMessageFragment;
  public LineFragment mLineFragment;
  public MineFragment mMineFragment;
  public LineFragment2 mLineFragment2;


  @Override
  public int initLayout() {
    return R.layout.activity_main;
  }

  @Override
  public void initData() {
    // The push token is posted when the async task finishes, after initData has already returned.
    // On failure the task is logged and nothing is sent.
    FirebaseInstanceId.getInstance().getInstanceId()
        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
          @Override
          public void onComplete(Task<InstanceIdResult> task) {
            if (!task.isSuccessful()) {
              Log.w(TAG, "getInstanceId failed", task.getException());
              return;
            }

            // Get new Instance ID token
            String token = task.getResult().getToken();

            MReqeust request = new MReqeust();
            request.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
            request.addParam("token", token);
            ApiRequest.post("https://api.service.example/log/registrationToken", request, null);
          }
        });

    UserManager.getInstance().getChatGift();



    // The AppsFlyer id goes to the same endpoint as the push token, in a separate request. Any
    // exception is caught and printed, so a failure here does not stop screen setup.
    try{
      MReqeust request = new MReqeust();
      request.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
      // get AppsFlyer UID
      String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(this);
      request.addParam("appsflyer_id",appsFlyerUID);
      ApiRequest.post("https://api.service.example/log/registrationToken", request, null);
    }catch (Exception e){
      e.printStackTrace();
    }
  }


  @Override
  public void initView() {
    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
      }
    });

    // draw the content behind a transparent status bar
    getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    getWindow().setStatusBarColor(Color.TRANSPARENT);
    // The permission check runs before the tab views are bound. Its result changes nothing in the
    // rest of initView.
    checkPermissions2();
    mMaintabNearby = (DoubleRadioButton) findView(R.id.maintab_nearby);
    mMaintabMoment = (DoubleRadioButton) findView(R.id.maintab_moment);
    mMaintabMessage = (DoubleRadioButton) findView(R.id.maintab_message);
    mMaintabMessageCount = (TextView) findView(R.id.tv_message_count);
    mMaintabLine = (DoubleRadioButton) findView(R.id.maintab_line);
    mMaintabMine = (DoubleRadioButton) findView(R.id.maintab_mine);

    mPager = (CustomViewPager) findView(R.id.main_pager);


    mAdapter = new MainAdapter(mPager);


    mNearbyFragment = new NearbyFragment();
    mMomentFragment = new MomentFragment();
    mMessageFragment = new MessageFragment();
    mLineFragment = new LineFragment();
    mLineFragment2 = new LineFragment2();
    mMineFragment = new MineFragment();

    mAdapter.addTab(mMaintabNearby, mNearbyFragment);
    mAdapter.addTab(mMaintabMoment, mMomentFragment);
    mAdapter.addTab(mMaintabMessage, mMessageFragment);

    // The line tab holds one of two fragments, chosen once when the view is built. Both are
    // constructed anyway, so mLineFragment and mLineFragment2 are never null and the null checks
    // on them always pass.
    if (UserManager.getInstance().getUser().getIs_zhubo() == 2 || AppUtil.getUserSex() == 1) {
      mAdapter.addTab(mMaintabLine, mLineFragment2);
    } else {
      mAdapter.addTab(mMaintabLine, mLineFragment);

    }

    mAdapter.addTab(mMaintabMine, mMineFragment);

    mPager.setAdapter(mAdapter);
    mAdapter.notifyDataSetChanged();

    mPager.setCurrentItem(0, false);
    setSelectStyle(0);
    mMaintabNearby.setDoubleClickListener(this);
    mMaintabMoment.setDoubleClickListener(this);
    mMaintabMessage.setDoubleClickListener(this);
    mMaintabLine.setDoubleClickListener(this);
    mMaintabMine.setDoubleClickListener(this);




///检查更新
    UpdateManager updateManager = new UpdateManager(this);
    HiyouApplication
        .the()
        .updateManager = updateManager;
    updateManager.checkUpdate(false, null);






    Handler mHandler = new Handler(Looper.getMainLooper());
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        if (!isFinishing()) {
          if (AppUtil.getAnchorStatus() != 2) {
            UserManager.getInstance().getUser().getSex();
          }
        }
      }
    };
// 非付费用户每天弹一次邀请奖励弹窗
    Runnable pop = new Runnable() {
      @Override
      public void run() {
        if (!isFinishing()) {
          if (UserManager.getInstance().getUser().getIs_pay_user() != 2) {
            if (AppUtil.getAnchorStatus() != 2) {
              String saveDate = DateUtil.formatTime(HiyouApplication.getInstance()
                  .getSharedPreferences("sp_hiyou_userrelease", MODE_PRIVATE)
                  .getLong("sp_hiyou_user_check_in_daterelease", 0L), "yyyy.MM.dd");
              String nowDate = DateUtil.todayDateString();
              if (!saveDate.equals(nowDate)) {
                AppUtil.editPrefs("sp_hiyou_userrelease", MODE_PRIVATE).putLong("sp_hiyou_user_check_in_daterelease", DateUtil.currentTimeMillis()).apply();
                PopActivityGray.start(MainActivity.this, PopActivityGray.PopTypeEnum.InviteBonus);
              }
            }
          }
        }
      }
    };

    // Both runnables check isFinishing because the main-looper handler is not cleared when the
    // activity goes away. The popup fires after 5 seconds and the other check after 15.
    mHandler.postDelayed(runnable, 15 * 1000);
    mHandler.postDelayed(pop, 5 * 1000);
  }

  @Override
  public void onSingleClick(View v) {
    switch (v.getId()) {
      case R.id.maintab_nearby: {
        MSLog.debug(TAG, "点击附近");
        break;
      }
      case R.id.maintab_moment: {
        MSLog.debug(TAG, "点击朋友圈");
        break;
      }
      case R.id.maintab_message: {
        MSLog.debug(TAG, "点击消息");
        break;
      }
      case R.id.maintab_line: {
        MSLog.debug(TAG, "点击连麦");
        break;
      }
      case R.id.maintab_mine: {
        MSLog.debug(TAG, "点击我的");
        break;
      }

    }
  }

  /**
   * A double tap on the nearby or moment tab refreshes that page to the top. The other tabs only
   * log.
   */
  @Override
  public void onDoubleClick(View v) {
    switch (v.getId()) {
      case R.id.maintab_nearby: {
        MSLog.debug(TAG, "双击附近");
        if (this.mNearbyFragment != null) {
          this.mNearbyFragment.refreshToTop();
        }
        break;
      }
      case R.id.maintab_moment: {
        MSLog.debug(TAG, "双击朋友圈");
        if (this.mMomentFragment != null) {
          this.mMomentFragment.refreshToTop();
        }
        break;
      }
      case R.id.maintab_message: {
        MSLog.debug(TAG, "双击消息");
        break;
      }
      case R.id.maintab_line: {
        MSLog.debug(TAG, "双击连麦");
        break;
      }
      case R.id.maintab_mine: {
        MSLog.debug(TAG, "双击我的");
        break;
      }
    }
  }

  private void checkPermissions2() {
    if (permissionArrayGranted(null)) {
    } else {
      requestPermissions(PERMISSION_REQ_STAY);
    }
  }

  public class MainAdapter extends FragmentPagerAdapter implements
      CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    public final CustomViewPager mViewPager;
    public final ArrayList<Fragment> mFragmentList = new ArrayList<>();
    public final ArrayList<RadioButton> mTabs = new ArrayList<>();

    public MainAdapter(CustomViewPager vp) {
      // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed. The
      // off-screen limit of 6 is above the five tabs, so every page stays created once built.
      super(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
      mViewPager = vp;
      // The pager is attached here and again after the tabs are added. The later call plus
      // notifyDataSetChanged make the pager see all five pages.
      mViewPager.setAdapter(this);
      mViewPager.addOnPageChangeListener(this);
      mViewPager.setOffscreenPageLimit(6);
    }

    /**
     * Tab order must match page order. The index a tab is added at is the page index, and
     * changeCurrentItem and setSelectStyle assume nearby, moment, message, line, mine as 0 to 4.
     */
    public void addTab(RadioButton tab, Fragment fragment) {
      //手动组装切换逻辑
      tab.setOnClickListener(mHomeTabClickListener);
      mFragmentList.add(fragment);
      mTabs.add(tab);
    }


    @Override
    public int getCount() {
      return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {

      return mFragmentList.get(position);
    }

    public int getIndexOf(Fragment targetFragment) {
      return mFragmentList.indexOf(targetFragment);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      MSLog.debug(TAG, "onCheckedChanged:cbname:" + buttonView.getText()
          + ";Check:" + isChecked);
      if (isChecked) {
        // A button that was never added gives -1 and is ignored, so the pager index stays valid.
        int indexOf = mTabs.indexOf(buttonView);
        if (indexOf != -1) {
          mViewPager.setCurrentItem(indexOf, false);
        }
      }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
      setSelectStyle(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

  }


  /**
   * A null array means the full PERMISSIONS list. An empty array counts as granted.
   */
  private boolean permissionArrayGranted(String[] p) {
    if (p == null) {
      p = PERMISSIONS;
    }
    for (String str : p) {
      if (!permissionGranted(str)) {
        return false;
      }
    }
    return true;
  }

  private boolean permissionGranted(String permission) {
    return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this,
        permission);
  }

  private void requestPermissions(int requestCode) {
    ActivityCompat.requestPermissions(this, PERMISSIONS, requestCode);
  }

  private void toastNeedPermissions() {
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registration in onStart and removal in onStop pair up, so events arrive only while the
    // activity is visible. Unread counts that change while it is stopped are picked up by
    // refreshCount in onResume.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshCount();
  }

  /**
   * The badge is the sum of unreadCount over MessageUtil.messageList. Zero or a negative sum hides
   * it with INVISIBLE, which keeps its layout space.
   */
  private void refreshCount() {
    int count = 0;
    for (MessageListBean bean : MessageUtil.messageList) {
      count += bean.unreadCount;
    }
    if (count > 0) {
      mMaintabMessageCount.setVisibility(View.VISIBLE);
      mMaintabMessageCount.setText(String.valueOf(count));
    } else {
      mMaintabMessageCount.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  /**
   * The nearby tab starts its popups for a result through this activity, so their results are
   * handed on to it.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    mNearbyFragment.onActivityResult(requestCode, resultCode, data);
  }

  private void changeCurrentItem(int position) {
    // Index 3 is the line tab; leaving it pauses and resets mLineFragment, even when the tab was
    // given mLineFragment2 instead. Re-tapping the current tab does nothing here.
    if (mPager.getCurrentItem() == 3 && mPager.getCurrentItem() != position) {
      if (null != mLineFragment) {
        mLineFragment.pauseAnimation();
        mLineFragment.reset();
      }
    }
    mPager.setCurrentItem(position, false);
    if (position == 0) {

      mNearbyFragment.switchToShowing();
    } else if (position == 3) {
      if (null != mLineFragment) {
        mLineFragment.switchToShowing();
      }
    } else if (position == 4) {
      mMineFragment.requestStat();
      UserManager.getInstance().requestMineUserInfo(null);


      if (UserManager.getInstance().getUser().getIs_vip() == 1) {
        if (UserManager.getInstance().getUser().getPhone_number().length() == 0) {
          // 比较上次绑定手机弹窗的日期与今天
          String saveDate = DateUtil.formatTime(HiyouApplication.getInstance()
              .getSharedPreferences("sp_hiyou_userrelease", MODE_PRIVATE)
              .getLong("hy_pk_bind_phone_timerelease", 0L), "yyyy.MM.dd");
          String nowDate = DateUtil.todayDateString();
          if (!saveDate.equals(nowDate)) {
            AppUtil.editPrefs("sp_hiyou_userrelease", MODE_PRIVATE).putLong("hy_pk_bind_phone_timerelease", DateUtil.currentTimeMillis()).apply();
            PopActivityGray.start(MainActivity.this, PopActivityGray.PopTypeEnum.BindPhone);
          }
        }
      }

    }

  }

  private void setSelectStyle(int currentItem) {

    switch (currentItem) {
      case 0:
        mMaintabNearby.setChecked(true);
        mMaintabMoment.setChecked(false);
        mMaintabMessage.setChecked(false);
        mMaintabLine.setChecked(false);
        break;
      case 1:
        mMaintabNearby.setChecked(false);
        mMaintabMoment.setChecked(true);
        mMaintabMessage.setChecked(false);
        mMaintabLine.setChecked(false);
        break;
      case 2:
        mMaintabNearby.setChecked(false);
        mMaintabMoment.setChecked(false);
        mMaintabMessage.setChecked(true);
        mMaintabLine.setChecked(false);
        break;
      case 3:
        mMaintabNearby.setChecked(false);
        mMaintabMoment.setChecked(false);
        mMaintabMessage.setChecked(false);
        mMaintabLine.setChecked(true);
        break;
      case 4:
        // The mine page asks for user info only while it is not ready. Tapping the mine tab
        // requests it again unconditionally in changeCurrentItem.
        if (!UserManager.getInstance().isInfoReady()) {
          UserManager.getInstance().requestMineUserInfo(null);
        }
        mMaintabNearby.setChecked(false);
        mMaintabMoment.setChecked(false);
        mMaintabMessage.setChecked(false);
        mMaintabLine.setChecked(false);
        mMaintabMine.setChecked(true);
        return;
      default:
        return;
    }

    // Cases 0 to 3 fall through to here to uncheck the mine tab. Case 4 returns early because it
    // has just checked it, and an out-of-range index changes nothing.
    mMaintabMine.setChecked(false);

  }

  public class HomeTabClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.maintab_nearby:
          changeCurrentItem(0);
          break;
        case R.id.maintab_moment:
          changeCurrentItem(1);
          break;
        case R.id.maintab_message:
          changeCurrentItem(2);
          break;
        case R.id.maintab_line:
          changeCurrentItem(3);
          break;
        case R.id.maintab_mine:
          changeCurrentItem(4);
          break;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(MessageEvent messageEvent) {
    refreshCount();
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLimitOfferEvent(LimitOfferEvent event) {
    // The subscriber already runs on the main thread, so this post only defers the popup to a
    // later loop pass.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        PopActivityGray.start(MainActivity.this, PopActivityGray.PopTypeEnum.LimitedOffer);

      }
    });

  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUserInfoEvent(UserInfoEvent event) {
    // isInit flips to true on the first user info event and stays true after that.
    if (!this.isInit) {
      this.isInit = true;
    }

  }

  public void onStartCall(View view) {

    requestPermissions(PERMISSION_REQ_FORWARD);
  }


  @Override
  public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

  }

  @Override
  public void onTokenPrivilegeWillExpire(String channel) {

  }

  @Override
  public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] agoraFacePositionInfos) {

  }

  @Override
  public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {
    refreshCount();
  }

  @Override
  public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

  }

  @Override
  public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
    Log.i(TAG, "Ignore remote invitation from " + remoteInvitation.getCallerId() + " while in calling");
    // A remote invitation is answered here only when the line tab is checked and the user is an
    // anchor (is_zhubo 2). Otherwise the base class handles it, including when the tab is checked
    // but the user is not an anchor.
    if (null != mLineFragment2 && mMaintabLine.isChecked() && AppUtil.getAnchorStatus() == 2) {
      global().setPendingInvitation(remoteInvitation);
      answerCall(remoteInvitation);
    } else {
      super.onRemoteInvitationReceived(remoteInvitation);

    }
  }

  @Override
  public String[] getNeededPermissions() {
    return new String[0];
  }

  @Override
  public void afterRequestPermission(int requestCode, boolean granted) {

  }

  @Override
  public void widgetClick(View v) {

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only the two request codes sent from this class are handled. Grant state is read back from
    // the system for the returned permissions, not from grantResults.
    if (requestCode == PERMISSION_REQ_FORWARD || requestCode == PERMISSION_REQ_STAY) {
      boolean granted = permissionArrayGranted(permissions);
      boolean forward = granted && requestCode == PERMISSION_REQ_FORWARD;
      if (!forward && !granted) {
        toastNeedPermissions();
      }
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }
}
