/*
 * A screen that lists the current user's call records page by page in a RecyclerView. initView
 * sets up a transparent status bar, the back button, and a list with an endless-scroll listener
 * that asks for the next page. initData loads page 1. requestPageList posts the page number and
 * user id, appends the parsed records to dataArr, which the adapter shares, and then advances
 * page. Tapping a record opens MineCenterActivity for that record's user. The call and messaging
 * callbacks required by the base class do nothing here.
 */
package com.torvovio.newhiyou.app.main.message;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.CallRecordVos;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.widget.EndlessRecyclerOnScrollListener;
import com.torvovio.newhiyou.app.widget.Navigationbar;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import java.util.ArrayList;

/**
 * 通话记录
 */
public class CallRecordActivity extends BaseCallActivity {
    public Navigationbar navigationbar;
    public RecyclerView rc_view;
    /**
     * page is the next page number to request; it starts at 1 and only grows after a response that
     * parses.
     */
    public int page = 1, limit = 10;
    /**
     * The adapter holds this same list, so changes here followed by notifyDataSetChanged update
     * the rows.
     */
    public ArrayList<CallRecordVos> dataArr = new ArrayList<>();

    public CallRecordAdapter mCallRecordAdapter;
    public LinearLayout mNodata;
    public EndlessRecyclerOnScrollListener endlessScrollListener;

    @Override
    public int initLayout() {
        return R.layout.activity_call_record;
    }

    @Override
    public void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // These flags let content draw behind the status bar, which the LOLLIPOP branch then
            // makes transparent.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        //设置状态栏背景颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        navigationbar = findView(R.id.navigation_header_container);
        rc_view = findView(R.id.rc_view);
        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNodata = (LinearLayout) findView(R.id.ll_no_data);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        endlessScrollListener = new EndlessRecyclerOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // A load only starts when current_page is at most page: with page 2 it runs for
                // current_page 2 and is skipped for 3.
                if (current_page < page + 1) {
                    requestPageList(false);
                }
            }
        };
        rc_view.setLayoutManager(mLinearLayoutManager);
        rc_view.addOnScrollListener(endlessScrollListener);
        mCallRecordAdapter = new CallRecordAdapter(dataArr);
        mCallRecordAdapter.setOnItemClickListener(new CallRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CallRecordVos callRecordVos = dataArr.get(position);
                Bundle bundle = new Bundle();
                // The tapped record's user id is passed under this Bundle key.
                bundle.putString("hy_pk_user_idrelease", callRecordVos.getUser_id());
                startActivity(MineCenterActivity.class, bundle);
            }

            @Override
            public void onItemHead(int position) {

            }
        });
        rc_view.setAdapter(mCallRecordAdapter);
    }

    @Override
    public void initData() {
        requestPageList(true);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isallGranted) {

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }


    private void requestPageList(boolean loading) {
        // A refresh restarts at page 1 and resets the scroll listener, so later load-more calls
        // count from the first page again.
        if (loading) {
            page = 1;
            endlessScrollListener.reset(0, true, page);
        }
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("page", page);
        mReqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        ApiRequest.post("https://api.videochat.example/video/callRecord", mReqeust, new MCallback() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void success(String result) {
                ArrayList<CallRecordVos> callRecordList = Parsers.getCallRecordList(result);
                // A null parse leaves both the rows and page as they were, so the next load-more
                // asks for the same page again.
                if (callRecordList != null) {
                    // Page 1 replaces the existing rows, which keeps a refresh from duplicating
                    // them; later pages append.
                    if (page == 1) {
                        dataArr.clear();
                    }
                    dataArr.addAll(callRecordList);
                    mCallRecordAdapter.notifyDataSetChanged();
                    page++;
                }
            }


            // The empty view shows only when no rows are held; INVISIBLE keeps its layout space
            // while rows are shown.
            @Override
            public void onFinshed() {
                //判断数据是否为0
                mNodata.setVisibility(dataArr.size() == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * The call and messaging callbacks from here to the end are required by the base class and do
     * nothing on this screen.
     */
    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] faces) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember fromMember) {

    }

    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember fromMember) {

    }
}
