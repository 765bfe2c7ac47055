/*
 * Builds a tabbed list screen: a ViewPager of NearbyChildFragment pages, with a fixed "Hot" tab
 * first and one tab appended for each country the server returns. TabLayout tabs use a custom
 * title view that turns bold and larger when selected. The screen also holds a game-winner feed in
 * rc_teenpatti; the game config switch shows or hides it, and CountEvent ticks from EventBus
 * scroll it one row at a time. tabFragments and titles are parallel lists shared by the pager
 * adapter, the tab-title loops and the country request. initData uses views assigned in initView,
 * so it depends on initView having run first.
 */
package com.torvovio.newhiyou.app.main.nearby;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;
import app.api.ApiRequest;

import app.util.AppUtil;

import com.bumptech.glide.Glide;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.message.UserInfoEvent;
import com.torvovio.newhiyou.app.main.mine.CountEvent;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.CountryVos;
import com.torvovio.newhiyou.app.network.request.vos.TeenpattiWinnerVos;
import com.torvovio.newhiyou.app.openduo.activities.TeenpattiMessageAdapter;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.widget.NoFingerRecyclerView;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

public class NearbyFragment extends BaseFragment {
    public static final String TAG = "NearbyFragment";
    /**
     * 下面是顶部导航栏的内容
     */
    //PagerAdapter
    public FragmentPagerAdapter mViewPageAdapter;
    //ViewPager
    public ViewPager mViewPager;
    //TabLayout
    public TabLayout mTabLayout;

    /**
     * tabFragments and titles must grow together: the adapter counts tabFragments, while the tab
     * loops read titles.get(i) for the same index, so adding to only one list breaks labelling or
     * throws.
     */
    public List<NearbyChildFragment> tabFragments = new ArrayList<>();
    public List<String> titles = new ArrayList<String>();

    public ImageView imgVIP;
    public ImageView imgSign;

    public TeenpattiMessageAdapter mTeenpattiMessageAdapter;
    public LinearLayoutManager mTeenpattiLayoutManager;
    /**
     * The same list object is handed to TeenpattiMessageAdapter below, so appending here and
     * calling notifyDataSetChanged updates the feed; entries are only ever appended, never
     * cleared.
     */
    public ArrayList<TeenpattiWinnerVos> winnerArr = new ArrayList<TeenpattiWinnerVos>();
    /**
     * Number of CountEvent ticks to wait before the next feed scroll; 0 means the next tick may
     * scroll.
     */
    public int GameCountDown = 0;
    public ImageView img_first_charge;
    public LinearLayout ll_teenpatti;
    public NoFingerRecyclerView rc_teenpatti;

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public String[] getNeededPermissions(){
        return new String[]{};
    }
    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {
        return;
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_nearby;
    }

    @Override
    public void initView() {
        // The "Hot" page is added at once with an empty country argument, so the pager has one
        // page before the country request answers; country pages are appended after it.
        NearbyChildFragment ncf = NearbyChildFragment.newInstance("");
        tabFragments.add(ncf);
        titles.add("Hot");
        mViewPager = findView(R.id.vp);
        mTabLayout = findView(R.id.view_tabs);
        imgVIP = findView(R.id.img_vip);
        UserManager.getInstance().getUser();
        if (UserManager.getInstance().getUser().getIs_zhubo() == 2 ||
                UserManager.getInstance().getUser().getSex() ==1){
        }
        imgVIP.setOnClickListener(this);
        imgSign = findView(R.id.img_sign);
        imgSign.setOnClickListener(this);
        // INVISIBLE hides the sign-in icon but keeps its space; refreshUser applies the same rule
        // on UserInfoEvent, though it reads sex from the User object instead of AppUtil.
        if (UserManager.getInstance().getUser().getIs_zhubo() == 2 ||
                AppUtil.getUserSex() ==1){
            imgSign.setVisibility(View.INVISIBLE);
        }else{
            imgSign.setVisibility(View.VISIBLE);
        }

        // getItem returns the stored instances rather than new ones, so switchToShowing,
        // refreshToTop and onActivityResult reach the same fragments the pager shows.
        mViewPageAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabFragments.get(position);
            }

            @Override
            public int getCount() {
                return tabFragments.size();
            }

        };
        //关联PagerAdapter
        mViewPager.setOffscreenPageLimit(2);
        // The offscreen limit set above keeps up to two pages on each side of the current one
        // alive, so neighbouring country lists keep their state when swiped away.
        mViewPager.setAdapter(mViewPageAdapter);
        //关联ViewPager
        mTabLayout.setupWithViewPager(mViewPager);

        // The selection listener is only added below, so the first tab's selected look (bold,
        // text_size_18) is set here by hand; the other tabs keep the layout's default style.
        for (int i = 0; i < mViewPageAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(R.layout.nearby_tab);
            if (tab != null && tab.getCustomView() != null) {
                TextView title = (TextView) tab.getCustomView().findViewById(R.id.tv_title);
                if (i == 0) {
                    title.setSelected(true);
                    title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_18));
                }
                title.setText(titles.get(i));
            }
        }

        // Selected titles become bold at text_size_18 and unselected ones return to normal at
        // text_size_14; sizes are read as pixels and set with COMPLEX_UNIT_PX, so they are not
        // scaled twice.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.tv_title).setSelected(true);
                    TextView tabTxt = (TextView) tab.getCustomView().findViewById(R.id.tv_title);
                    tabTxt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    tabTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_18));
                    mViewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.tv_title).setSelected(false);
                    TextView tabTxt = (TextView) tab.getCustomView().findViewById(R.id.tv_title);
                    tabTxt.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    tabTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_14));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        img_first_charge = findView(R.id.img_first_charge);
        img_first_charge.setOnClickListener(this);
        ll_teenpatti = findView(R.id.ll_teenpatti);
        rc_teenpatti = findView(R.id.rc_teenpatti);
        {
            // Sets up the winner feed; the item click listener is left empty, so tapping a row in
            // the list does nothing itself.
            mTeenpattiLayoutManager = new LinearLayoutManager(getContext());
            rc_teenpatti.setLayoutManager(mTeenpattiLayoutManager);
            mTeenpattiMessageAdapter = new TeenpattiMessageAdapter(winnerArr);
            mTeenpattiMessageAdapter.setOnItemClickListener(new TeenpattiMessageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                }
            });
            rc_teenpatti.setAdapter(mTeenpattiMessageAdapter);
        }
        ll_teenpatti.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // No callback is passed, so the country tabs simply appear when the request succeeds, and
        // failures only reach the base MCallback handling.
        requestCountry(null);
        UserManager.getInstance().getUser().getIs_pay_user();
        img_first_charge.setVisibility(View.GONE);

        // With a cached game config the feed is shown only when switchX is 1. Otherwise the config
        // is requested, and the result is applied later.
        if (UserManager.getInstance().gameConfigVos != null) {
            if (UserManager.getInstance().gameConfigVos.getSwitchX() == 1) {
                ll_teenpatti.setVisibility(View.VISIBLE);
            } else {
                ll_teenpatti.setVisibility(View.GONE);
            }
        } else {
            UserManager.getInstance().requestGameConfig(new MCallback() {
                @Override
                public void success(String vo) {
                    if (UserManager.getInstance().appConfigVos != null) {
                        // post queues the visibility change on the view's UI thread, since the
                        // network callback may not run there.
                        ll_teenpatti.post(new Runnable() {
                            @Override
                            public void run() {
                                if (UserManager.getInstance().gameConfigVos.getSwitchX() == 1) {
                                    ll_teenpatti.setVisibility(View.VISIBLE);
                                } else {
                                    ll_teenpatti.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            });
        }

        // Winners are fetched whatever the switch value, so the list is ready if the feed is shown
        // later.
        requestWinner();
    }

    /**
     * Posts an empty request and appends the parsed winners to winnerArr; a null or empty result
     * leaves both the list and the adapter untouched. onCountEvent calls this again when scrolling
     * reaches the end, so each fetch makes the list longer.
     */
    private void requestWinner() {
        MReqeust request = new MReqeust();
        String url = "https://api.app-backend.example/games.poker/winner";
        ApiRequest.post(url, request, new MCallback() {
            @Override
            public void success(String str) {
                ArrayList<TeenpattiWinnerVos> arr = Parsers.getGameWinnerList(str);
                if (arr == null || arr.size() <= 0) {
                    return;
                }
                winnerArr.addAll(arr);
                mTeenpattiMessageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinshed() {
            }

            @Override
            public void onError(int errorCode, String des) {
                super.onError(errorCode, des);
            }
        });
    }

    /**
     * On success, appends a title and a child fragment for each country, notifies the pager, and
     * then rebuilds every tab's custom view. notifyDataSetChanged makes the linked TabLayout
     * recreate its tabs from the adapter, which drops the custom views set in initView. The
     * optional callback gets success only when the country list parsed to non-null; onFinshed and
     * onError are always forwarded when a callback is given.
     */
    private void requestCountry(final MCallback callback) {
        MReqeust request = new MReqeust();

        // 获取国家列表
        String url = "https://api.app-backend.example/tool/country";
        ApiRequest.post(url, request, new MCallback() {
            @Override
            public void success(String jsonStr) {
                ArrayList<CountryVos> countries = Parsers.getCountries(jsonStr);

                if (countries != null) {
                    for (int i = 0; i < countries.size(); i++) {

                        CountryVos country = countries.get(i);
                        titles.add(country.getCountry());
                        NearbyChildFragment ncf = NearbyChildFragment.newInstance(country.getCountry());
                        tabFragments.add(ncf);
                    }
                    mViewPageAdapter.notifyDataSetChanged();
                    // Example: three countries give a count of 4; tab 0 ("Hot") gets the selected
                    // style again, and tabs 1 to 3 get the country names from titles.
                    for (int i = 0; i < mViewPageAdapter.getCount(); i++) {
                        TabLayout.Tab tab = mTabLayout.getTabAt(i);
                        if (tab != null)
                            tab.setCustomView(R.layout.nearby_tab);
                        if (tab != null && tab.getCustomView() != null) {
                            TextView title = (TextView) tab.getCustomView().findViewById(R.id.tv_title);
                            if (i == 0) {
                                title.setSelected(true);
                                title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_18));
                            }
                            title.setText(titles.get(i));
                        }
                    }
                    if (callback != null) {
                        callback.success(jsonStr);
                    }
                }
            }

            @Override
            public void onFinshed() {
                if (callback != null) {
                    callback.onFinshed();
                }
            }

            @Override
            public void onError(int errorCode, String des) {
                super.onError(errorCode, des);

                if (callback != null) {
                    callback.onError(errorCode, des);
                }
            }
        });
    }


    /**
     * The null check covers calls made before initView has found the pager; otherwise the call is
     * passed to the page now on show.
     */
    public void switchToShowing() {
        if (mViewPager == null)
            return;
        tabFragments.get(mViewPager.getCurrentItem()).switchToShowing();
    }

    public void refreshToTop() {
        if (mViewPager == null)
            return;
        tabFragments.get(mViewPager.getCurrentItem()).refreshToTop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Jumps, with animation, back to the first ("Hot") page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackMainEvent(BackMainEvent mHuanxinEvent) {
        mViewPager.setCurrentItem(0, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountEvent(CountEvent mHuanxinEvent) {


        // A scroll happens only when there are winners, the countdown is 0 and the config switch
        // is on. Example: the countdown is 0 on tick T, is set to 2 (nextInt(2) gives 0 or 1) and
        // drops to 1 at the end of the same tick. It reaches 0 on tick T+1, so the next scroll
        // comes on T+2. A value of 3 delays it to T+3.
        if (winnerArr != null && winnerArr.size() > 0 && GameCountDown == 0) {
            if (UserManager.getInstance().gameConfigVos != null) {
                // Scrolling runs when the switch is 1, the value for which initData shows the feed.
                if (UserManager.getInstance().gameConfigVos.getSwitchX() == 1) {
                    Random random = new Random(); //生成随机数
                    GameCountDown = 2 + random.nextInt(2);
                    // Scrolls one row past the first visible row. When that index reaches the list
                    // end, more winners are fetched instead: with 5 winners and row 4 first
                    // visible, index 5 triggers requestWinner, and a later tick scrolls into the
                    // new rows.
                    int index = mTeenpattiLayoutManager.findFirstVisibleItemPosition() + 1;
                    if (index < winnerArr.size())
                        rc_teenpatti.smoothScrollToPosition(index);
                    else {
                        requestWinner();
                    }
                }
            }
        }
        // Runs on every tick, including the tick that just set the countdown, which is why the
        // wait is one tick shorter than the value drawn.
        if (GameCountDown > 0) {
            GameCountDown--;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent vosUserInfoEvent) {
        User user = UserManager.getInstance().getUser();
        refreshUser(user);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册事件
        EventBus.getDefault().register(this);

    }
    /**
     * 刷新用户数据
     *
     * @param user 用户数据
     */
    private void refreshUser(User user) {
        // A null user leaves the sign-in icon as it was.
        if (user == null) {
            return;
        }
        if (user.getIs_zhubo()==2 || user.getSex()==1){
            imgSign.setVisibility(View.INVISIBLE);
        }else{
            imgSign.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list on show started its popups through the activity as well.
        tabFragments.get(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        // Request code 2048 matches the popups started in widgetClick. Result 4099, with a
        // CountryVos under "start_act_data", loads that country's icon into imgVIP. The getContext
        // check skips this once the fragment is detached.
        if (requestCode == 2048 && resultCode == 4099) {
            if (data != null) {
                CountryVos vos = (CountryVos) data.getSerializableExtra("start_act_data");
                if (vos != null && getContext() != null){
                    Glide.with(getContext()).load(vos.getIcon()).into(imgVIP);
                }
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        // Dispatches clicks for the three views that registered this fragment as their listener in
        // initView.
        switch (v.getId()) {
            case R.id.img_vip:
                // Non-VIP users (is_vip 0) are sent to the VIP recharge popup; others pick a country.
                if (AppUtil.getVipStatus() == 0){
                    PopActivityGray.startForResult(getActivity(), PopActivityGray.PopTypeEnum.RechargeVIP5, 2048);
                }else{
                    PopActivityGray.startForResult(getActivity(), PopActivityGray.PopTypeEnum.Country, 2048);
                }
                break;
            case R.id.img_sign:
                // A VIP status of 1 opens the sign-in bonus popup; any other value opens the VIP
                // prompt, with the check-in message passed as the second argument.
                if (AppUtil.getVipStatus() == 1){
                    PopActivityGray.start(getContext(), PopActivityGray.PopTypeEnum.SigninBonus);
                }else{
                    Bundle bundle = AppUtil.bundleOf("start_act_data_one", "", "start_act_data_two", "Check-in get diamonds reward, only VIP member can check-in");
                    PopActivityGray.startWithArgsForResult(getContext(), PopActivityGray.PopTypeEnum.VideoOpenVIP, bundle, 2048);
                }
                break;
            case R.id.ll_teenpatti: {
                // Reads gameConfigVos directly and, when the default room list is not empty, uses
                // its first room ID for both room arguments of gotoVideoActivity.
                List<String> arr = UserManager.getInstance().gameConfigVos.getDefault_room();
                if (arr.size() > 0) {
                    String roomID = arr.get(0);
                    try {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        // break leaves the switch when there is no host activity or it is
                        // finishing, so nothing is opened.
                        if (mainActivity == null || mainActivity.isFinishing()) {
                            break;
                        }

                        // Stores a fixed value under hy_pk_user_idrelease in the
                        // sp_hiyou_userrelease preferences before opening the room; apply writes
                        // in the background.
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_user_idrelease", "10438").apply();
                        
                        mainActivity.gotoVideoActivity(roomID, roomID,0);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }
}
