/*
 * Drives a match screen with three states (start, searching, matching), and setPageType switches
 * between them by showing or hiding fixed groups of views. Tapping start first checks the user's
 * sex, anchor status and diamond balance. It then runs a three-second countdown that animates a
 * counter, and afterwards asks for an online anchor, calling the first one returned or restarting
 * the countdown when none comes back. Tapping the animation instead loads a match feed into the
 * matching background as a back-stack fragment, and popping that fragment returns to the start
 * state. Timers in countDownTimers are shared by the search loop, the back icon and onDestroy, and
 * the EventBus registration made in onCreate is undone in onDestroy.
 */
package com.torvovio.newhiyou.app.main.line;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.message.UserInfoEvent;
import com.torvovio.newhiyou.app.main.mine.CountEvent;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.MeiziItem;
import com.torvovio.newhiyou.app.openduo.ui.calling.conventional.DialerHelper;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.cache.PreloadManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

public class LineFragment extends BaseFragment {

  public static final String TAG = "LineFragment";
  public boolean iszhubo;
  /**
   * Current screen state, written only by setPageType; myCallback reads it to drop anchor results
   * that arrive after the user has left the matching page.
   */
  public PageType pageType;
  public TextView m_tv_title,m_tv_sloganNormal,m_tv_startMatch,m_tv_startMatchTip,m_tv_onlineCountTitle,m_tv_onlineCountNumber,m_tv_sloganSearching,m_tv_matchingCountNumber,m_tv_matchingCountTip;
  public  LottieAnimationView m_lott_animationView;
  public ImageView m_img_backIcon;
  public FrameLayout m_fl_matchingBg;
  /**
   * Every timer started by startMatching goes here and stays until the back icon or onDestroy
   * cancels and clears the list, so each retry adds one more entry; myCallback treats an empty
   * list as an abandoned search.
   */
  public ArrayList<CountDownTimer>countDownTimers=new ArrayList<>();
  @Override
  public int initLayout() {
    return R.layout.fragment_line;
  }

  @Override
  public void initArgs(Bundle bundle) {
  }

  @Override
  public void initView() {
    m_tv_title=findView(R.id.tv_title);
    m_tv_sloganNormal=findView(R.id.tv_slogan_normal);
    m_lott_animationView=findView(R.id.av_matching);
    m_tv_startMatch=findView(R.id.tv_startmatch);
    m_tv_startMatchTip=findView(R.id.tv_matchtip);
    m_tv_onlineCountTitle=findView(R.id.tv_online);
    m_tv_onlineCountNumber=findView(R.id.tv_online_count);
    m_tv_sloganSearching=findView(R.id.tv_slogan_searching);
    m_tv_matchingCountNumber=findView(R.id.tv_matchingcount);
    m_tv_matchingCountTip=findView(R.id.tv_matchingcount_tip);
    m_img_backIcon=findView(R.id.nav_backIcon);
    m_fl_matchingBg=findView(R.id.fl_matching_bg);
    // The views have just been found, so the m_tv_title null guard in setPageType passes and the
    // start state is applied.
    setPageType(PageType.STARTMATCH);
    // The fragment itself is the listener for these three views, and widgetClick tells the clicks
    // apart by view id.
    m_tv_startMatch.setOnClickListener(this);
    m_img_backIcon.setOnClickListener(this);
    m_lott_animationView.setOnClickListener(this);



  }

  @Override
  public void initData() {



    requestOnLine();



  }


  public void requestOnLine(){

    MReqeust request = new MReqeust();
    ApiRequest.post("https://api.service.example/statistic/total_online", request, new MCallback() {
      @Override
      public void success(String json) {

        // The parsed count is shown as returned, with no number formatting; a later CountEvent
        // overwrites it.
        String onlinCount = Parsers.getOnlineNumber(json);
        m_tv_onlineCountNumber.setText(onlinCount);
      }
    });

  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Subscribers below run on the main thread, so they can touch views directly; onDestroy
    // unregisters.
    EventBus.getDefault().register(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCountEvent(CountEvent event){

    int num1= new Random().nextInt(200);

    // nextInt(200) yields 0 to 199, so the shown count falls in 800 to 999; for example 57 becomes
    // 857.
    int num2=num1+800;

    if(m_tv_onlineCountNumber!=null)
      m_tv_onlineCountNumber.setText(num2+"");

    if(AppUtil.getUserSex()==1){
      if(m_tv_matchingCountNumber!=null) {
        // Relies on the matching counter holding a decimal integer, which startMatching sets by
        // writing 0; any other text would make parseInt throw. For sex 1 this event is the only
        // thing that raises the counter, since the timer ticks skip sex 1.
        int onlineCount = Integer.parseInt(m_tv_matchingCountNumber.getText().toString());
        onlineCount++;
        m_tv_matchingCountNumber.setText(onlineCount + "");
      }
    }
  }
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUserInfoEvent(UserInfoEvent event) {
  }

  @Override
  public String[] getNeededPermissions() {
    return new String[0];
  }

  @Override
  public void afterRequestPermission(int requestCode, boolean isAllGranted) {

  }

  /**
   * Only changes the visible page; unlike the back icon, it leaves running timers in
   * countDownTimers untouched.
   */
  public void reset() {
    setPageType(PageType.STARTMATCH);
  }

  @Override
  public void widgetClick(View v) {
    switch (v.getId()){
      case R.id.tv_startmatch:

        // Sex 1 without anchor status 2 is blocked before any balance check and only sees a tip.
        if(AppUtil.getUserSex()==1&&AppUtil.getAnchorStatus()!=2){


          Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease","At present,authentication is required to become an anchor");
          PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);

          return ;
        }

       // A balance of 10 or less blocks matching unless anchor status is 2; exactly 10 counts as
       // insufficient, matching the > 10 threshold in switchToShowing.
       if(AppUtil.getDiamondCount()<=10&&AppUtil.getAnchorStatus()!=2) {

         // Payment models 1 and 4 for a non-VIP user show the VIP recharge popup, whose
         // result comes back under request code 2048; every other low-balance case goes to the
         // diamond recharge popup.
         if(UserManager.getInstance().appConfigVos!=null&&(UserManager.getInstance().appConfigVos.getPayment_model()==1||UserManager.getInstance().appConfigVos.getPayment_model()==4)
                 &&AppUtil.getVipStatus()==0&&AppUtil.getAnchorStatus()!=2){
           Bundle bundle = AppUtil.bundleOf("start_act_data_two", "Only VIP users can matching girl");
           PopActivityGray.startWithArgsForResult(getContext(), PopActivityGray.PopTypeEnum.RechargeVIP5, bundle, 2048);
           return;
         }

         PopActivityGray.start(getContext(), PopActivityGray.PopTypeEnum.RechargeDimond);
         return;
       }

        // The page switches to the searching state before the countdown starts, so the matching
        // counter is already visible when the first tick writes to it.
        setPageType(PageType.SEARCHING);

        startMatching();
        break;
      case R.id.nav_backIcon:
        setPageType(PageType.STARTMATCH);
        // Cancelling stops the finish step that would move to the matching page and request an
        // anchor, and clearing the list makes myCallback ignore a response that is still in
        // flight.
        for(CountDownTimer countDownTimer:countDownTimers){
            if(countDownTimer!=null){
              countDownTimer.cancel();
            }
        }
        countDownTimers.clear();
        break;
      case R.id.av_matching:
        // The swipe feed fills the matching background, which only the MATCHING page shows.
        setPageType(PageType.MATCHING);
        // The match feed is later added into the matching background, which the line above has
        // just made visible.
        requestMatching();
        break;
    }
  }
  /**
   * Returns early until initView has found the views; each switch also releases the preload cache
   * before views are changed.
   */
  public void setPageType(PageType type) {

    if (m_tv_title == null)
      return;

    PreloadManager.getInstance(getContext()).release(); //释放资源

    this.pageType = type;
    switch (pageType) {
      case STARTMATCH:
        m_tv_title.setVisibility(View.VISIBLE);
        m_tv_sloganNormal.setVisibility(View.VISIBLE);
        m_lott_animationView.setVisibility(View.VISIBLE);
        m_tv_startMatch.setVisibility(View.VISIBLE);
        m_tv_startMatchTip.setVisibility(View.VISIBLE);
        m_tv_onlineCountNumber.setVisibility(View.VISIBLE);
        m_tv_onlineCountTitle.setVisibility(View.VISIBLE);
        m_tv_sloganSearching.setVisibility(View.INVISIBLE);
        m_tv_matchingCountNumber.setVisibility(View.INVISIBLE);
        m_tv_matchingCountTip.setVisibility(View.INVISIBLE);
        m_img_backIcon.setVisibility(View.INVISIBLE);
        break;
      case SEARCHING:

        m_tv_title.setVisibility(View.INVISIBLE);
        m_tv_sloganNormal.setVisibility(View.INVISIBLE);
        m_lott_animationView.setVisibility(View.VISIBLE);
        m_tv_startMatch.setVisibility(View.INVISIBLE);
        m_tv_startMatchTip.setVisibility(View.INVISIBLE);
        m_tv_onlineCountNumber.setVisibility(View.INVISIBLE);
        m_tv_onlineCountTitle.setVisibility(View.INVISIBLE);
        m_tv_sloganSearching.setVisibility(View.VISIBLE);
        m_tv_matchingCountNumber.setVisibility(View.VISIBLE);
        m_tv_matchingCountTip.setVisibility(View.VISIBLE);
        m_img_backIcon.setVisibility(View.VISIBLE);
        break;
      case MATCHING:

        m_tv_title.setVisibility(View.INVISIBLE);
        m_tv_sloganNormal.setVisibility(View.INVISIBLE);
        m_lott_animationView.setVisibility(View.VISIBLE);
        m_tv_startMatch.setVisibility(View.INVISIBLE);
        m_tv_startMatchTip.setVisibility(View.INVISIBLE);
        m_tv_onlineCountNumber.setVisibility(View.INVISIBLE);
        m_tv_onlineCountTitle.setVisibility(View.INVISIBLE);
        m_tv_sloganSearching.setVisibility(View.VISIBLE);
        m_tv_matchingCountNumber.setVisibility(View.VISIBLE);
        m_tv_matchingCountTip.setVisibility(View.VISIBLE);
        m_img_backIcon.setVisibility(View.VISIBLE);
        m_fl_matchingBg.setVisibility(View.VISIBLE);
        // Returning here skips the last line, so only the matching state keeps the feed container
        // visible.
        return;
    }
    // Reached by the start and searching states, both of which hide the feed container.
    m_fl_matchingBg.setVisibility(View.INVISIBLE);
  }
  /**
   * The null check lets callers use this before the view exists.
   */
  public void pauseAnimation() {

    if (m_lott_animationView != null)
      m_lott_animationView.pauseAnimation();
  }

  @Override
  public void onResume() {
    super.onResume();


    // Resumes the animation paused in onPause; the view is null if no layout has been built yet.
    if (m_lott_animationView != null)
      m_lott_animationView.resumeAnimation();

  }

  @Override
  public void onPause() {
    super.onPause();

    if (m_lott_animationView != null)
      m_lott_animationView.pauseAnimation();

  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    EventBus.getDefault().unregister(this);

    // Cancels outstanding timers so no tick or finish step updates views or starts a request after
    // the fragment is gone.
    for(CountDownTimer countDownTimer:countDownTimers){
      if(countDownTimer!=null){
        countDownTimer.cancel();
      }
    }
    countDownTimers.clear();


  }

  /**
   * Only acts once the animation view exists. For example, with sex 2, anchor status 1 and 10
   * diamonds the button reads "Recharge now", while 11 diamonds gives "Start Match".
   */
  public void switchToShowing() {
    if(m_lott_animationView!=null) {

      // Resumes only when stopped, so an animation that is already running is left alone.
      if (!m_lott_animationView.isAnimating())
        m_lott_animationView.resumeAnimation();

      // Button text switches to a recharge prompt for sex-2 users with balance of 10 or less and
      // no anchor status 2, the same threshold widgetClick enforces.
      if(AppUtil.getAnchorStatus()==2||AppUtil.getUserSex()==1||(AppUtil.getUserSex()==2&&AppUtil.getDiamondCount()>10)){
        m_tv_startMatch.setText("Start Match");
        m_tv_startMatchTip.setText("Click the button, match you with the current online girl");
      }else {
        m_tv_startMatch.setText("Recharge now");
        m_tv_startMatchTip.setText("Only sufficient balance can make video call");
      }
    }
  }

  /**
   * STARTMATCH shows the button and online count, SEARCHING shows the counter and back icon, and
   * MATCHING adds the feed container.
   */
  public enum  PageType{
    STARTMATCH,
    SEARCHING,
    MATCHING
  }




  private void startMatching(){
    // Each start or retry resets the displayed counter to 0, which also keeps onCountEvent's
    // parseInt working.
    m_tv_matchingCountNumber.setText(0+"");
    // A one-element array lets the anonymous tick Runnable keep a running total, because a
    // captured local must be effectively final.
    final int[]number=new int[]{0};

    // 3000 ms at a 30 ms interval gives roughly 100 ticks; each tick adds 0 to 4 for sex 2, so
    // the counter ends somewhere between 0 and about 400. The timer is kept in countDownTimers so
    // the back icon can cancel it.
    countDownTimers.add(countDown(3000,30,new Runnable() {
      @Override
      public void run() {
        if (AppUtil.getUserSex()==2) {

          Random random =new  Random();
          // nextInt(5) adds 0 to 4 per tick, so the counter only grows.
          int addCount=random.nextInt(5);
          number[0] +=addCount;
          m_tv_matchingCountNumber.setText(number[0]+"");

        }
      }
    }, new Runnable() {
      @Override
      public void run() {

        Random random =new  Random();
        // Entering the matching state here is what myCallback later checks before it acts on the
        // anchor list.
        setPageType(PageType.MATCHING);

        // Only sex 2 asks for an anchor; other users stay on the matching page with no further
        // request from this path.
        if(UserManager.getInstance().getUser().getSex()==2)
          requestOnlineAnchor("",myCallback);

      }
    }));


  }

  /**
   * Shared by every search round, so a retry from startMatching comes back to this same callback.
   */
  private MCallback myCallback=new MCallback() {
    @Override
    public void success(String json) {

      //拿到列表再判空 非空取第一个否则请求多一次
      // The search was left (back icon or destroy) while this request was in flight.
      if (pageType != PageType.MATCHING || countDownTimers.isEmpty())
        return;
      ArrayList<String> onlineAnchor = Parsers.getOnlineAnchor(json);
      if (onlineAnchor!=null&&onlineAnchor.size()>0){
        // Only the first anchor in the list is used; it goes straight to DialerHelper.startCall.
        String server = onlineAnchor.get(0);
        //走通话这里
        DialerHelper dialerHelper=new DialerHelper();
        // The cast requires the host activity to be a MainActivity.
        MainActivity mainActivity = (MainActivity) getActivity();
        dialerHelper.setCallActivity(mainActivity);
        dialerHelper.startCall(server);
        // After the call starts, the screen returns to the start state; the finished timers stay
        // in the list.
        setPageType(PageType.STARTMATCH);
      }else{
        // A null or empty list starts another three-second round, so the loop repeats until an
        // anchor is found or the search is left.
        startMatching();
      }
    }
  };


  /**
   * Builds and starts the timer, then returns it. Each callback posts its Runnable to the main
   * looper's queue instead of running it in place, and null Runnables are simply skipped.
   */
  private CountDownTimer countDown(long millisInFuture, long countDownInterval, final Runnable runnableTick, final Runnable runnableFinish) {

    final Handler handler = new Handler(Looper.getMainLooper());
    return new CountDownTimer(millisInFuture, countDownInterval) {
      @Override
      public void onTick(long millisUntilFinished) {
        if (runnableTick != null)
          handler.post(runnableTick);
      }

      @Override
      public void onFinish() {
        if (runnableFinish != null)
          handler.post(runnableFinish);
      }
    }.start();
  }


  public void requestMatching(){


    MReqeust request = new MReqeust();
    request.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
    // Asks for the first page with at most 10 items for the current user.
    request.addParam("page",0);
    request.addParam("limit",10);
    ApiRequest.post("https://api.service.example/home/match", request, new MCallback() {
      @Override
      public void success(String json) {

        ArrayList<MeiziItem> meiziItems = Parsers.get(json);

        // A detached fragment has no manager; the page then stays in the matching state with no
        // feed.
        final FragmentManager fm = getFragmentManager();
        if (fm == null)
          return;

        // Registered on every successful response. When the back stack empties, the screen returns
        // to the start state and the animation resumes.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
          @Override
          public void onBackStackChanged() {
            int count = fm.getBackStackEntryCount();
            if (count <= 0) {
              setPageType(PageType.STARTMATCH);
                m_lott_animationView.resumeAnimation();
            }
          }
        });

        // The animation is paused while the feed covers it; the back-stack listener above resumes
        // it.
        m_lott_animationView.pauseAnimation();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Adding to the back stack means a back press removes the feed, and the entry count
        // falling to 0 triggers the listener.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(R.id.fl_matching_bg,LineTapMatchingFragment.newInstance(meiziItems));
        fragmentTransaction.commit();




      }

      @Override
      public void onError(int statusCode, String error) {
        super.onError(statusCode, error);

        // On failure the screen goes back to the start state, and a tip popup shows the error text
        // after a fixed prefix.
        setPageType(PageType.STARTMATCH);

        Bundle bundle = new Bundle();
        bundle.putString("hy_pk_tiprelease","matching fail ,"+error);
        PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);

      }

      @Override
      public void onFinshed() {


      }
    });
  }


  /**
   * The caller passes the value as the "peer" parameter; startMatching always passes an empty
   * string.
   */
  private void requestOnlineAnchor(String mLastPage, MCallback callback) {
    MReqeust request = new MReqeust();
    request.addParam("peer", mLastPage);
    ApiRequest.post("https://api.service.example/user/getOnlineAnchor", request, callback);
  }

  /**
   * On success the raw JSON is forwarded to callback.onSuccess, unless the callback is null. On
   * error only the base MCallback handling runs.
   */
  private void requestUserOnline(final MCallback callback) {
    ApiRequest.post("https://api.service.example/user/promoteUser", new MReqeust(), new MCallback() {
          @Override
          public void onError(int statusCode, String error) {
            super.onError(statusCode, error);

          }

          @Override
          public void success(String json) {

            if (callback != null)
              callback.onSuccess(json);
          }
    });
  }
}
