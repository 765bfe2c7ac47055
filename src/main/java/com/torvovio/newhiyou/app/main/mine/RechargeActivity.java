/*
 * Shows a recharge screen that pages between purchase fragments through a ViewPager with a
 * TabLayout of custom tab views, then fills those fragments with price lists and payment options
 * fetched from the server. initView creates the three fragment fields, picks which of them become
 * pages from the VIP status, builds a matching list of titles, wires the pager adapter and keeps
 * each tab's text colour in step with the selection. initData then sends two independent POST
 * requests whose success callbacks push parsed data into those fragment fields, so initView must
 * have set them before any response arrives. The other base-class hooks are left empty here.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.PaywayVos;
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;
import com.torvovio.newhiyou.app.widget.Navigationbar;
import com.google.android.material.tabs.TabLayout;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends BaseCallActivity {
    public static final String TAG = "RechargeActivity";

    public Navigationbar      navigationbar;
    public RechargeDiamondsFragment mRechargeDiamondsFragment;
    public RechargeCoinsFragment    mRechargeCoinsFragment;
    public RechargeVIPFragment mRechargeVIPFragment;

    public List<Fragment> tabFragments = new ArrayList<>();
    public FragmentPagerAdapter mViewPageAdapter;

    public ViewPager mViewPager;
    public TabLayout mTabLayout;
    public List<String> titles = new ArrayList<>();
    /**
     * Holds the last parsed fee response; it stays null until requestRechargeInfo succeeds, and a
     * null parse result overwrites any earlier value.
     */
    public RechargeItem rechargeItem;

    @Override
    public int initLayout() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initView() {
        // On API 19 and up the content is laid out behind the status bar, and the bar is made
        // transparent so the page draws beneath it.
        int v = Build.VERSION.SDK_INT;
        if (v >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // 导航条
        navigationbar = findView(R.id.navigation_header_container);
        // Uses the black back icon, and the back button just closes this screen.
        navigationbar.backIcon.setImageDrawable(getDrawable(R.drawable.icon_back_black));
        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // All three fragments are always created, even for non-VIP users. The network callbacks
        // write into each one without a null check.
        mRechargeDiamondsFragment = new RechargeDiamondsFragment();
        mRechargeCoinsFragment = new RechargeCoinsFragment();
        mRechargeVIPFragment = new RechargeVIPFragment();
        // A VIP user gets three tabs: Diamonds, Coins, VIP. Anyone else gets only VIP.
        // tabFragments and titles must stay the same length and order, because the tab loop below
        // reads titles.get(x) for each adapter position.
        if (AppUtil.getVipStatus()==1){
            tabFragments.add(mRechargeDiamondsFragment);
            tabFragments.add(mRechargeCoinsFragment);
            tabFragments.add(mRechargeVIPFragment);
            titles.add("Diamonds");

            titles.add("Coins");
        } else {
            tabFragments.add(mRechargeVIPFragment);
        }
        // Added in both branches, so titles ends with VIP just as tabFragments does; for a non-VIP
        // user each list holds exactly one entry.
        titles.add("VIP");
        mViewPager = findView(R.id.vp);
        mTabLayout = findView(R.id.view_tabs);
        // Pages come straight from tabFragments, so the page count and order follow the list built
        // above and never change afterwards.
        mViewPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabFragments.get(position);
            }

            @Override
            public int getCount() {

                return tabFragments.size();
            }
        };
        // A limit of two keeps pages up to two positions away alive; with at most three pages,
        // none is destroyed when the user swipes between them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mViewPageAdapter);
        // setupWithViewPager creates one tab per adapter page, so the loop below can reach every
        // tab by index and give it a custom view.
        mTabLayout.setupWithViewPager(mViewPager);
        // Every tab starts dark grey and only tab 0 is pink and selected, matching the TabLayout's
        // first selection; for a VIP user the later move to index 2 fires the listener below,
        // which turns tab 0 grey and tab 2 pink.
        for (int x = 0; x < mViewPageAdapter.getCount(); x++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(x);
            if (tab != null) {
                tab.setCustomView(R.layout.nearby_tab);
            }
            if (tab != null && tab.getCustomView() != null) {
                TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
                textView.setTextColor(Color.parseColor("#1E1E1E"));
                if (x == 0) {
                    textView.setSelected(true);
                    textView.setTextColor(Color.parseColor("#FF5182"));
                }
                textView.setText(titles.get(x));
            }
        }
        // Selecting a tab marks its title selected, colours it pink and moves the pager to that
        // tab's position; unselecting turns it grey again, and reselecting does nothing.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.tv_title).setSelected(true);
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#FF5182"));
                    mViewPager.setCurrentItem(tab.getPosition());

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                if (tab != null && tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.tv_title).setSelected(false);
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#1E1E1E"));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Opens on the last tab, which is always VIP. That is index 2 for a VIP user and index 0
        // otherwise.
        mViewPager.setCurrentItem(titles.size()-1);

    }

    @Override
    public void initData() {
        // Both requests run asynchronously, so their callbacks may arrive in either order; each
        // one writes only its own data into the fragments.
        requestRechargeInfo();
        requestPayType();
    }

    private void requestPayType() {
        MReqeust mReqeust = new MReqeust();
        // Payment types are requested for the channel code reported by the application object.
        mReqeust.addParam("channel_code", HiyouApplication.the().getChannel());
        ApiRequest.post("https://api.service.example/tool/get_pay_type", mReqeust, new MCallback() {
            @Override
            public void success(String response) {
                ArrayList<PaywayVos> payway = Parsers.getPayway(response);
                // When parsing fails nothing changes; otherwise the same payment list goes to all
                // three fragments, including any that are not shown as tabs.
                if (payway!=null) {
                    mRechargeCoinsFragment.setPaywayArr(payway);
                    mRechargeDiamondsFragment.setPaywayArr(payway);
                    mRechargeVIPFragment.setPaywayArr(payway);
                }
            }

            @Override
            public void onFinshed() {
            }

            @Override
            public void onError(int code, String errorInfo) {
                // Errors fall through to the MCallback default handling, and onFinshed does
                // nothing, so the fragments keep whatever they had before.
                super.onError(code, errorInfo);
            }
        });
    }

    private void requestRechargeInfo() {
        MReqeust mReqeust = new MReqeust();
        ApiRequest.post("https://api.service.example/fee/fee_type", mReqeust, new MCallback() {
            @Override
            public void success(String response) {
                // Each section of the fee response is optional: a missing coins, diamond or vip
                // part leaves that fragment without prices rather than failing the whole update.
                rechargeItem = Parsers.getRechargeItem(response);
                if (rechargeItem!=null) {
                    if (rechargeItem.getCoins()!=null) {
                        mRechargeCoinsFragment.setPriceArr((ArrayList<RechargeItem.CostItemBean>) rechargeItem.getCoins().getList());
                    }
                    if (rechargeItem.getDiamond()!=null) {
                        mRechargeDiamondsFragment.setPriceArr((ArrayList<RechargeItem.CostItemBean>)rechargeItem.getDiamond().getList());
                    }
                    if (rechargeItem.getVip()!=null) {
                        mRechargeVIPFragment.setPriceArr((ArrayList<RechargeItem.CostItemBean>) rechargeItem.getVip().getList());
                        // Only the VIP section carries a banner, which is passed to the VIP
                        // fragment along with its prices.
                        mRechargeVIPFragment.setBanner(rechargeItem.getVip().getBanner());
                    }
                }
            }

            @Override
            public void onError(int code, String errorInfo) {
                super.onError(code, errorInfo);
            }

            @Override
            public void onFinshed() {
            }
        });
    }


    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }

    @Override
    public String[] getNeededPermissions() {
        // An empty array means this screen asks for no runtime permissions, so
        // afterRequestPermission has nothing to handle.
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onImageMessageReceived(final RtmImageMessage rtmImageMessage, final RtmChannelMember peer) {

    }

    @Override
    public void onFileMessageReceived(final RtmFileMessage rtmFileMessage, final RtmChannelMember peer) {

    }

    @Override
    public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] agoraFacePositionInfos) {

    }


}
