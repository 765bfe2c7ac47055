/*
 * Lists the users the current user follows, loading one page per request, and opens a user's
 * profile when a row is tapped. requestPageList owns the page counter: a reset call sets it back
 * to 1 and resets the scroll listener. Each page that parses is appended to dataArr (which is
 * cleared first for page 1), and then page moves on by one. The endless scroll listener asks for
 * the next page during scrolling, and dataArr is the very list FollowAdapter displays, so
 * notifying the adapter is enough to redraw. The empty-state view is toggled when each request
 * finishes.
 */
package com.torvovio.newhiyou.app.main.message;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.FollowUserVos;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.widget.EndlessRecyclerOnScrollListener;
import com.torvovio.newhiyou.app.widget.Navigationbar;

import app.api.ApiRequest;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import java.util.ArrayList;

public class FollowActivity extends BaseCallActivity {

    public Navigationbar navigationbar;

    public RecyclerView rc_view;

    public FollowAdapter mFollowAdapter;

    public LinearLayout mNodata;

    /**
     * The next page to request. It starts at 1 and goes up by one after each page that parses to a
     * list.
     */
    public int page = 1;
    public int limit = 10;

    public ArrayList<FollowUserVos> dataArr = new ArrayList<FollowUserVos>();

    public EndlessRecyclerOnScrollListener endlessScrollListener;

    /**
     * With initialize true, the counter and the scroll listener go back to the start.
     * endlessScrollListener must already have been built by initView, or the reset call fails on
     * null.
     */
    private void requestPageList(boolean initialize) {
        if (initialize) {
            page = 1;
            endlessScrollListener.reset(0,true,page);
        }

        MReqeust mReqeust = new MReqeust();
        // The request sends the page number but no size, so the server decides how many rows a
        // page holds.
        mReqeust.addParam("page",page);
        mReqeust.addParam("user_id",UserManager.getInstance().getUser().getUser_id());


        ApiRequest.post("https://api.service.example/user/followList", mReqeust, new MCallback() {
            @Override
            public void success(String data) {
                ArrayList<FollowUserVos> array = Parsers.getFollowUserList(data);

                // A null parse leaves both dataArr and page unchanged, so the next load asks for
                // the same page again.
                if (array != null) {
                    // Page 1 replaces the list and later pages append to it. For example, after
                    // pages 1 and 2, page is 3 and dataArr holds both pages.
                    if (page == 1) {
                        dataArr.clear();
                    }

                    dataArr.addAll(array);
                    mFollowAdapter.notifyDataSetChanged();
                    page ++;
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onFinshed() {
                // INVISIBLE rather than GONE keeps the placeholder's space in the layout while
                // rows are shown.
                mNodata.setVisibility(dataArr.size() == 0 ? View.VISIBLE:View.INVISIBLE);
            }
        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_follow;
    }

    @Override
    public void initView() {
        // draw behind a transparent status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        navigationbar = findView(R.id.navigation_header_container);
        rc_view = findView(R.id.rc_view);

        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNodata = findView(R.id.ll_no_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        endlessScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // With page at 3, currentPage 3 passes (3 < 4) and loads page 3; currentPage 4 is
                // ignored until page 3 has arrived and page becomes 4.
                if (currentPage < page +1) {
                    requestPageList(false);
                }
            }
        };

        rc_view.setLayoutManager(linearLayoutManager);
        rc_view.addOnScrollListener(endlessScrollListener);

        // The adapter gets dataArr itself rather than a copy, so changes made in requestPageList
        // show after notifyDataSetChanged.
        mFollowAdapter = new FollowAdapter(dataArr);
        mFollowAdapter.setOnItemClickListener(new FollowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position comes from the adapter's bind step, so it indexes this same dataArr.
                FollowUserVos vos = dataArr.get(position);

                Bundle mBundle = new Bundle();
                mBundle.putString("hy_pk_user_idrelease",vos.getUser_id());
                startActivity(MineCenterActivity.class,mBundle);
            }

            @Override
            public void onItemHead(int position) {

            }
        });

        rc_view.setAdapter(mFollowAdapter);

    }

    @Override
    public void initData() {
        // Loads the first page, which also resets the counter and the scroll state.
        requestPageList(true);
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
