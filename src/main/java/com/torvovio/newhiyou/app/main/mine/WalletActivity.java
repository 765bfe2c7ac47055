/*
 * Shows the wallet as two swipeable tabs, Diamonds first and Coins second, each backed by its own
 * fragment, under a header with a back button. On opening, UserManager is asked to reload the
 * user's info without a callback. initView builds the pager adapter from tabFragments, links the
 * tab strip to the pager, and gives each tab a custom title view whose color marks which tab is
 * selected.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.widget.Navigationbar;
import com.google.android.material.tabs.TabLayout;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseCallActivity {

    public static final String TAG = "WalletActivity";

    public Navigationbar mNavigationBar;
    public TabLayout mTabLayout;
    public ViewPager mViewPager;
    /**
     * Pages in tab order; titles must list the same pages in the same order, since tab i shows
     * titles.get(i) and that lookup fails if titles is shorter.
     */
    public List<Fragment> tabFragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();
    public FragmentPagerAdapter mViewPageAdapter;
    public WalletCoinsFragment mWalletCoinsFragment;
    public WalletDiamondsFragment mWalletDiamondsFragment;

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }


    @Override
    public void onFacePositionChanged(final int imageWidth, final int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] faces) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {
    }

    @Override
    public void onRtcStats(final IRtcEngineEventHandler.RtcStats stats) {
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }


    @Override
    public int initLayout() {
        return R.layout.activity_wallet;
    }

    @Override
    public void initData() {
        // With a null callback, nothing on this screen waits for the reply.
        UserManager.getInstance().requestMineUserInfo(null);
    }


    @SuppressLint("NewApi")
    @Override
    public void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        mNavigationBar = findView(R.id.navigation_header_container);
        mNavigationBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WalletActivity.this.finish();
            }
        });

        mWalletCoinsFragment = new WalletCoinsFragment();
        mWalletDiamondsFragment = new WalletDiamondsFragment();

        // Adding Diamonds before Coins makes Diamonds tab 0, the page shown and highlighted first.
        tabFragments.add(mWalletDiamondsFragment);
        tabFragments.add(mWalletCoinsFragment);
        titles.add("Diamonds");
        titles.add("Coins");
        mViewPager = findView(R.id.vp);
        mTabLayout = findView(R.id.view_tabs);

        // Pages come straight from tabFragments; the adapter supplies no page titles, so the tab
        // text is set on the custom views below.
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
        mViewPager.setAdapter(mViewPageAdapter);
        // Linking creates one tab per adapter page, so the tabs exist before the loop below reads
        // them by index.
        mTabLayout.setupWithViewPager(mViewPager);
        // Every tab starts in the unselected color and only index 0 is marked selected and pink,
        // matching the pager's first page. Example: with two pages, tab 0 shows Diamonds in pink
        // and tab 1 shows Coins unselected.
        for (int i = 0; i < mViewPageAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.nearby_tab);
            }
            if (tab != null && tab.getCustomView() != null) {
                TextView text = tab.getCustomView().findViewById(R.id.tv_title);
                text.setTextColor(Color.parseColor("#1E1E1E"));
                if (i == 0) {
                    text.setSelected(true);
                    text.setTextColor(Color.parseColor("#FF5182"));
                }
                text.setText(titles.get(i));
            }
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Turns the chosen tab's title pink and moves the pager to that tab's position;
                // tabs without a custom view are ignored.
                if (tab != null && tab.getCustomView() != null) {
                    TextView text_title = tab.getCustomView().findViewById(R.id.tv_title);
                    text_title.setSelected(true);
                    text_title.setTextColor(Color.parseColor("#FF5182"));
                    mViewPager.setCurrentItem(tab.getPosition());
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Puts the title back in the unselected color so only one tab is pink at a time.
                if (tab != null && tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.tv_title).setSelected(false);
                    TextView text_title = tab.getCustomView().findViewById(R.id.tv_title);
                    text_title.setTextColor(Color.parseColor("#1E1E1E"));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void widgetClick(View view) {
    }

    @Override
    public void onFileMessageReceived(RtmFileMessage fileMessage, RtmChannelMember fromMember) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage imageMessage, RtmChannelMember fromMember) {

    }
}
