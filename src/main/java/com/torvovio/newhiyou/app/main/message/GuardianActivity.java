/*
 * Lists the friends of the user whose id arrives under "hy_pk_user_idrelease". They are fetched
 * from the get_friends endpoint with the tab fixed to "intimacy" and shown through GuardianAdapter
 * with its type 0 layout. Paging works as in FriendFragment: requestPageList sends page, appends
 * the parsed results to dataArr (which the adapter shares) and advances page, while the scroll
 * listener's onLoadMore asks for later pages. initView creates the listener and adapter that
 * requestPageList uses, so it must run before initData. A row tap opens that user's
 * MineCenterActivity. The call and messaging callbacks from BaseCallActivity are left empty.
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
import com.torvovio.newhiyou.app.network.request.vos.FriendVos;
import com.torvovio.newhiyou.app.widget.EndlessRecyclerOnScrollListener;
import com.torvovio.newhiyou.app.widget.Navigationbar;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import java.util.ArrayList;

public class GuardianActivity extends BaseCallActivity {

    public RecyclerView rc_view;
    public Navigationbar navigationbar;
    public LinearLayout mNodata;
    public GuardianAdapter mGuardianAdapter;
    public EndlessRecyclerOnScrollListener endlessScrollListener;

    public int page = 1;
    public int limit = 10;
    public ArrayList<FriendVos> dataArr = new ArrayList<>();

    public String userId;

    @Override
    public void initParam(Bundle bundle) {
        // Without a bundle, neither super.initParam nor the userId assignment runs, so userId
        // stays null.
        if (bundle != null) {
            super.initParam(bundle);
            userId = bundle.getString("hy_pk_user_idrelease");
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_guardian;
    }

    @Override
    public void initView() {
        // From API 21, where setStatusBarColor first exists, content draws under a transparent
        // status bar. LAYOUT_STABLE keeps the insets steady as the system bars show or hide.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        navigationbar = findView(R.id.navigation_header_container);
        rc_view = findView(R.id.rc_view);

        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mNodata = findView(R.id.ll_no_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        endlessScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Loads only while the listener's page is not past the next page to fetch. With
                // page 3, currentPage 3 triggers a request and currentPage 4 does not.
                if (currentPage < page + 1) {
                    requestPageList(false);
                }
            }
        };

        rc_view.setLayoutManager(layoutManager);
        rc_view.addOnScrollListener(endlessScrollListener);
        // Type 0 makes the adapter inflate item_guardian for every row.
        mGuardianAdapter = new GuardianAdapter(dataArr, 0);
        mGuardianAdapter.setOnItemClickListener(new GuardianAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens MineCenterActivity for the tapped user, passing their id under the same
                // key this activity reads.
                FriendVos vos = dataArr.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("hy_pk_user_idrelease", vos.getUser_id());
                startActivity(MineCenterActivity.class, bundle);
            }

            @Override
            public void onItemHead(int position) {

            }
        });
        rc_view.setAdapter(mGuardianAdapter);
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
    public void initData() {
        requestPageList(true);
    }

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

    }

    private void requestPageList(final boolean firstPage) {
        if (firstPage) {
            // A first load starts again from page 1 and resets the scroll listener with that page.
            page = 1;
            endlessScrollListener.reset(0 ,true, page);
        }
        MReqeust request = new MReqeust();
        request.addParam("page", page);
        request.addParam("tab", "intimacy");
        // Unlike FriendFragment, user_id is the viewed user's id from the extras, not the
        // logged-in user's.
        request.addParam("user_id", userId);

        ApiRequest.post("https://api.social.example/user/get_friends", request, new MCallback() {

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);

            }

            @Override
            public void success(String res) {
                ArrayList<FriendVos> arr = Parsers.getFriendList(res);
                if (arr != null) {
                    // On page 1 the old rows are cleared first, so a reload replaces the list
                    // instead of appending.
                    if (page == 1) {
                        dataArr.clear();
                    }
                    GuardianActivity.this.dataArr.addAll(arr);
                    mGuardianAdapter.notifyDataSetChanged();

                    // page advances whenever parsing returns a list, even an empty one. A null
                    // result keeps the same page for the next request.
                    GuardianActivity.this.page = GuardianActivity.this.page + 1;
                }
            }

            @Override
            public void onFinshed() {
                // Shows ll_no_data while the list is empty. INVISIBLE keeps its space.
                if (dataArr.size() == 0) {
                    mNodata.setVisibility(View.VISIBLE);
                }
                else {
                    mNodata.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] faces) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }
}
