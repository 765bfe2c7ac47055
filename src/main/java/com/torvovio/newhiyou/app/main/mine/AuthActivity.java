/*
 * Runs a three-step verification flow: a photo page, a face page and a completion page in a pager
 * whose position equals the current level. A row of three level markers and a progress bar mirror
 * that level through setLevel. On start, apply(2) queries the current status, and any non-zero
 * status jumps straight to the completion page. The step fragments report progress through
 * EventBus AuthEvents. Step 1 stores the picture URL, and step 2 stores the video URL and submits
 * with apply(1). Events are received only between onStart and onStop, when the activity is
 * registered.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.ApplyzhuboVos;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.widget.Navigationbar;
import com.torvovio.newhiyou.app.widget.NoFingerViewPager;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthActivity extends BaseCallActivity {
    public Navigationbar navigationbar;
    public TextView tv_level_c;
    public TextView tv_level_b;
    public TextView tv_level_a;
    public TextView tv_c_des;
    public TextView tv_b_des;
    public TextView tv_a_des;
    public ProgressBar pb_progress;
    public LinearLayout ll_level_c;
    public LinearLayout ll_level_b;
    public LinearLayout ll_level_a;
    public NoFingerViewPager mViewPager;

    public FragmentPagerAdapter mViewPageAdapter;
    /**
     * List order defines pager positions 0, 1 and 2, which setLevel uses directly as levels.
     */
    public List<Fragment> tabFragments = new ArrayList<>();

    public AuthPhotoFragment mAuthPhotoFragment;
    public AuthFaceFragment mAuthFaceFragment;
    public AuthCompleteFragment mAuthCompleteFragment;

    /**
     * Filled from AuthEvents and sent by apply only when non-null. They stay set after a reset to
     * step 0, so a resubmission can reuse them.
     */
    public String picture_url;
    public String video_url;

    @Override
    public void initView() {
        // 布局延伸到状态栏下，状态栏透明
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        //实例化
        tv_level_c = findView(R.id.tv_level_C);
        tv_level_b = findView(R.id.tv_level_B);
        tv_level_a = findView(R.id.tv_level_A);
        tv_c_des = findView(R.id.tv_level_C_des);
        tv_b_des = findView(R.id.tv_level_B_des);
        tv_a_des = findView(R.id.tv_level_A_des);
        ll_level_c = findView(R.id.ll_level_c);
        ll_level_b = findView(R.id.ll_level_b);
        ll_level_a = findView(R.id.ll_level_a);
        pb_progress = findView(R.id.pb_progress);

        mAuthPhotoFragment = new AuthPhotoFragment();
        mAuthFaceFragment = new AuthFaceFragment();
        mAuthCompleteFragment = new AuthCompleteFragment();
        tabFragments.add(mAuthPhotoFragment);
        tabFragments.add(mAuthFaceFragment);
        tabFragments.add(mAuthCompleteFragment);

        mViewPager = findView(R.id.vp);
        // The pager stays hidden until the status query returns a parsable response. If that never
        // happens, it remains invisible.
        mViewPager.setVisibility(View.INVISIBLE);

        navigationbar = findView(R.id.navigation_header_container);
        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthActivity.this.finish();
            }
        });

        // With this behavior only the current page's fragment reaches RESUMED, and the other pages
        // are held at STARTED.
        mViewPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return tabFragments.get(position);
            }

            @Override
            public int getCount() {
                return tabFragments.size();
            }
        };

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setLevel(0);
        // A limit of 2 with three pages keeps every fragment attached from any position. Moving
        // ahead does not destroy the photo or face page.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mViewPageAdapter);
    }

    @Override
    public void initData() {
        // Type 2 is the status query. A non-zero status shows the completion page at once with no
        // scroll animation. Status 0 returns to the first step.
        apply(2, new MCallback() {
            @Override
            public void success(String result) {
                ApplyzhuboVos vos = Parsers.getApplyzhubo(result);
                if (vos != null) {
                    mViewPager.setVisibility(View.VISIBLE);
                    mAuthCompleteFragment.setCurrentState(vos.getStatus());
                    if (vos.getStatus() != 0) {
                        setLevel(2, false);
                    } else {
                        setLevel(0);
                    }
                }
            }
        });
    }

    @Override
    public void onFacePositionChanged(int i, int i1, IRtcEngineEventHandler.AgoraFacePositionInfo[] agoraFacePositionInfos) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {
    }

    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_auth;
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    /**
     * Builds the request from the user id, the type and whichever of image or video are set. It
     * runs the base MCallback handling before forwarding each outcome to the caller's callback, so
     * both layers see errors and completion.
     */
    private void apply(int type, MCallback callback) {
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        mReqeust.addParam("type", type);
        if (picture_url != null) {
            mReqeust.addParam("image", picture_url);
        }
        if (video_url != null) {
            mReqeust.addParam("video", video_url);
        }
        ApiRequest.post("https://api.service.example/tool/apply_zhubo", mReqeust, new MCallback() {
            @Override
            public void success(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                callback.onError(code, error);
            }

            @Override
            public void onFinshed() {
                super.onFinshed();
                callback.onFinshed();
            }

        });
    }

    private void setLevel(int level) {
        setLevel(level, true);
    }

    /**
     * Level 0 activates only the C marker at 0%, level 1 adds B at 50%, and level 2 activates all
     * three at 100%. Any other value leaves the markers unchanged but still moves the pager to
     * that index. isScroll controls whether the page change is animated.
     */
    private void setLevel(int level, boolean isScroll) {
        switch (level) {
            case 1:
                ll_level_c.setActivated(true);
                ll_level_b.setActivated(true);
                ll_level_a.setActivated(false);
                pb_progress.setProgress(50);
                break;
            case 0:
                ll_level_c.setActivated(true);
                ll_level_b.setActivated(false);
                ll_level_a.setActivated(false);
                pb_progress.setProgress(0);
                break;
            case 2:
                ll_level_c.setActivated(true);
                ll_level_b.setActivated(true);
                ll_level_a.setActivated(true);
                pb_progress.setProgress(100);
                break;
        }
        if (mViewPager != null) {
            mViewPager.setCurrentItem(level, isScroll);
        }
    }

    /**
     * The indicators and pager move to the event's step before its URL is handled. A step 2 event
     * submits immediately with both stored URLs. On error, the server message is shown in a tip
     * popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthEvent(AuthEvent event) {
        setLevel(event.getStep());
        if (event.getStep() == 1) {
            picture_url = event.getUrl();
        } else if (event.getStep() == 2) {
            video_url = event.getUrl();
            apply(1, new MCallback() {
                @Override
                public void success(String result) {
                }

                @Override
                public void onError(int code, String error) {
                    super.onError(code, error);
                    Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease", error);
                    PopActivityGray.startWithArgs(AuthActivity.this, PopActivityGray.PopTypeEnum.Tip, bundle);
                }
            });
        }
    }

    /**
     * Registration is paired with unregister in onStop, so AuthEvents posted while the activity is
     * stopped are not delivered here.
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
}
