/*
 * Shows the user's poker game history as a paged, endlessly scrolling list. initData loads page 1
 * as a refresh, and the scroll listener asks getHistory for more pages. Each successful response
 * is appended to dataArr, which GameHistoryAdapter reads directly, and advances page. When a
 * request finishes, the empty-state view is shown or hidden from the list size. The RTC callbacks
 * are overridden with empty bodies.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.CardHistoryVos;
import com.torvovio.newhiyou.app.widget.EndlessRecyclerOnScrollListener;
import com.torvovio.newhiyou.app.widget.Navigationbar;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;

public class GameHistoryActivity extends BaseActivity {

    public static final String TAG = "GameHistoryActivity";

    /**
     * The same list object is handed to the adapter, so changes here appear after
     * notifyDataSetChanged.
     */
    public ArrayList<CardHistoryVos> dataArr = new ArrayList<>();
    /**
     * Next page to fetch. It starts at 1 and grows by one after each response that parses.
     */
    public int page = 1;
    public int limit = 10;
    public RecyclerView rc_view;
    public EndlessRecyclerOnScrollListener endlessScrollListener;
    public GameHistoryAdapter mGameHistoryAdapter;
    public LinearLayout mNodata;
    public Navigationbar navigationbar;

    @Override
    public int initLayout() {
        return R.layout.activity_game_history;
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] facePositionInfos) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }

    @Override
    public void initView() {
        // Lays the content out behind a transparent status bar, keeping stable insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mNodata = (LinearLayout) findView(R.id.ll_no_data);

        this.navigationbar = this.findView(R.id.navigation_header_container);
        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameHistoryActivity.this.finish();
            }
        });
        rc_view = (RecyclerView) this.findView(R.id.rc_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rc_view.setLayoutManager(layoutManager);
        this.endlessScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // onLoadMore fetches only when its page number is below page + 1. E.g. after page
                // 1 loads, page is 2, so current_page 2 fetches and current_page 3 does not.
                if (current_page < page + 1) {
                    // false keeps the current page counter, so the next page is appended.
                    getHistory(false);
                }
            }
        };
        mGameHistoryAdapter = new GameHistoryAdapter(this.dataArr);
        mGameHistoryAdapter.setOnItemClickListener(new GameHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        rc_view.setAdapter(mGameHistoryAdapter);
        rc_view.addOnScrollListener(endlessScrollListener);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initData() {
        this.getHistory(true);
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[]{};
    }


    /**
     * Fetches the page held in page. A refresh first rewinds page to 1 and resets the scroll
     * listener, so paging restarts from the top.
     */
    private void getHistory(boolean isRefresh) {

        if (isRefresh) {
            page = 1;
            this.endlessScrollListener.reset(0, true, page);
        }

        MReqeust request = new MReqeust();
        request.addParam("page", page);

        ApiRequest.post("https://api.appserver.example/games.poker/history", request, new MCallback() {
            @Override
            public void success(String body) {
                ArrayList<CardHistoryVos> tmp = Parsers.getGameHistoryList(body);
                // A null parse leaves the list and page unchanged, so the same page is requested
                // again on the next load.
                if (tmp != null) {
                    // Page 1 replaces the list, so a refresh drops the old rows; later pages
                    // append.
                    if (page == 1) {
                        GameHistoryActivity.this.dataArr.clear();
                    }
                    GameHistoryActivity.this.dataArr.addAll(tmp);
                    mGameHistoryAdapter.notifyDataSetChanged();
                    // Incremented after the append, so after a success page names the next page to
                    // request.
                    page++;
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }

            @Override
            public void onFinshed() {
                // Shows the empty-state view when the list has no rows, and hides it otherwise.
                if (GameHistoryActivity.this.dataArr.size() == 0) {
                    mNodata.setVisibility(View.VISIBLE);
                } else {
                    mNodata.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
