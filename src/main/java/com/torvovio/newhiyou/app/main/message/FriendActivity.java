/*
 * Shows friend tabs fetched from the server, with one FriendFragment per tab, in a ViewPager
 * paired with a TabLayout whose tabs use a custom title view. initView builds the pager, its
 * adapter over tabFragments and the selection listener; only requestTabs fills the tab lists. When
 * the tab request succeeds, titles and fragments are appended in step and the adapter is notified.
 * Each tab then gets the custom view, with the first one styled as selected. A selected tab is
 * bold at text_size_18 and an unselected one is normal at text_size_14, and a caller can pass an
 * MCallback to learn how the request ended.
 */
package com.torvovio.newhiyou.app.main.message;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import app.api.ApiRequest;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.FriendTabVos;
import com.google.android.material.tabs.TabLayout;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import java.util.ArrayList;
import java.util.List;

public class FriendActivity extends BaseCallActivity {

    public static final String TAG = "FriendActivity";

    /**
     * This list has the same order and length as titles, so index i in each describes tab i.
     */
    public List<FriendFragment> tabFragments = new ArrayList<>();

    public List<String> titles = new ArrayList<>();

    public ViewPager mViewPager;
    public FragmentPagerAdapter mViewPageAdapter;
    public TabLayout mTabLayout;


    /**
     * callback may be null. When it is set, it gets success only if parsing yields a list, and it
     * gets the error and finish calls this request reports.
     */
    private void requestTabs(MCallback callback) {
        MReqeust request = new MReqeust();

        ApiRequest.post("https://api.service.example/user/friendTab", request, new MCallback() {
            @Override
            public void success(String data) {
                // Appends to titles and tabFragments without clearing them, so a second call adds
                // its tabs after those already there.
                ArrayList<FriendTabVos> array = Parsers.getFriendTabs(data);

                if (array != null) {
                    for (int index = 0; index < array.size(); index++)
                    {
                        FriendTabVos vos = array.get(index);
                        // The title and the fragment are added together, so both lists keep the
                        // same length, which getCount and titles.get(i) rely on.
                        titles.add(vos.getTitle());

                        FriendFragment fragment = FriendFragment.newInstance(vos.getTab());

                        tabFragments.add(fragment);
                    }

                    // setupWithViewPager ties the TabLayout to this adapter, so this notify makes
                    // it rebuild its tabs. The custom views are set afterwards because the rebuilt
                    // tabs are new objects.
                    mViewPageAdapter.notifyDataSetChanged();

                    // Styles the rebuilt tabs: each gets the nearby_tab layout and its title, and
                    // tab 0, the page shown first, is marked selected, bold and at text_size_18.
                    for (int i = 0; i < mViewPageAdapter.getCount(); i++) {
                        TabLayout.Tab tab = mTabLayout.getTabAt(i);
                        if (tab != null) {
                            tab.setCustomView(R.layout.nearby_tab);
                        }

                        TextView tab_text = null;
                        if (tab != null && tab.getCustomView() != null) {
                            tab_text = tab.getCustomView().findViewById(R.id.tv_title);
                            if (i == 0) {
                                tab_text.setSelected(true);
                                tab_text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                                tab_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_size_18));
                            }

                            tab_text.setText(titles.get(i));
                        }
                    }

                    // success is passed on only after the tabs are built, so the caller's code
                    // runs with the tabs in place.
                    if (callback != null)
                        callback.success(data);
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if (callback != null)
                    callback.onError(code,msg);
            }

            @Override
            public void onFinshed() {
                if (callback != null)
                    callback.onFinshed();
            }
        });
    }


    @Override
    public int initLayout() {
        return R.layout.activity_friend;
    }

    @Override
    public void initView() {
        // draw behind a transparent status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        findView(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

       mViewPager = findView(R.id.vp);
       mTabLayout = findView(R.id.view_tabs);

       mViewPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
           @NonNull
           @Override
           public Fragment getItem(int position) {
               // Returns the stored instance, so each position keeps the fragment created for its
               // tab.
               return tabFragments.get(position);
           }

           @Override
           public int getCount() {
               return tabFragments.size();
           }
       };

       // Keeps two pages on each side of the current one alive, so switching between nearby tabs
       // does not rebuild them.
       mViewPager.setOffscreenPageLimit(2);
       mViewPager.setAdapter(mViewPageAdapter);
       mTabLayout.setupWithViewPager(mViewPager);

       // This applies the same styling as requestTabs, but only to tabs present when initView
       // runs, which is none while tabFragments is empty.
       for (int i = 0; i < mViewPageAdapter.getCount(); i++) {
           TabLayout.Tab tab = mTabLayout.getTabAt(i);
           if (tab != null) {
               tab.setCustomView(R.layout.nearby_tab);
           }

           TextView tab_text = null;
           if (tab != null && tab.getCustomView() != null) {
               tab_text = tab.getCustomView().findViewById(R.id.tv_title);
               if (i == 0) {
                   tab_text.setSelected(true);
                   tab_text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                   tab_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_size_18));
               }

               tab_text.setText(titles.get(i));
           }
       }

       mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
           @Override
           public void onTabSelected(TabLayout.Tab tab) {
               if (tab != null && tab.getCustomView()!= null) {
                   tab.getCustomView().findViewById(R.id.tv_title).setSelected(true);
                   TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
                   textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                   textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_size_18));

                   // Keeps the pager on the page of the chosen tab.
                   mViewPager.setCurrentItem(tab.getPosition());
               }
           }

           @Override
           public void onTabUnselected(TabLayout.Tab tab) {

               if (tab != null && tab.getCustomView()!= null) {
                   tab.getCustomView().findViewById(R.id.tv_title).setSelected(false);

                   TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
                   textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                   textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_size_14));
               }
           }

           @Override
           public void onTabReselected(TabLayout.Tab tab) {

           }
       });
    }

    @Override
    public void initData() {
        // With no callback, nothing beyond building the tabs happens after the request.
        requestTabs(null);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember peer) {

    }

    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember peer) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }

    @Override
    public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] faces) {

    }


}
