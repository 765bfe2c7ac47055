/*
 * Shows the signed-in anchor's statistics as a paged list that grows as the user scrolls. initView
 * builds the views and the scroll listener. It also builds an adapter that reads the same dataArr
 * list this activity fills. initData starts the first fetch through getHistory(true), which resets
 * paging. Each later fetch comes from the scroll listener through getHistory(false). Each
 * successful response appends rows and advances page. The finish callback hides the spinner and
 * shows the empty-state panel when no rows exist.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.AnchorStatListVos;
import com.torvovio.newhiyou.app.widget.EndlessRecyclerOnScrollListener;
import com.torvovio.newhiyou.app.widget.Navigationbar;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;

/**
 * 主播统计
 */
public class AnchorStatActivity extends BaseActivity {

    public static final String TAG = "AnchorStatActivity";
    /**
     * 统计列表展示的 RecyclerView
     */
    public RecyclerView rc_view;
    /**
     * 加载进度
     */
    public ProgressBar progressBar;

    public LinearLayout mNodata;
    public Navigationbar navigationbar;
    public EndlessRecyclerOnScrollListener endlessScrollListener;
    /**
     * The adapter is given this exact list instance, so rows change only by clearing or adding
     * here and then calling notifyDataSetChanged.
     */
    public ArrayList<AnchorStatListVos> dataArr = new ArrayList<>();
    public AnchorStatAdapter mAnchorStatAdapter;
    /**
     * Holds the next page to request. It starts at 1 and rises only after a response parses to a
     * non-null list.
     */
    public int page = 1;
    public int limit = 10;
    /**
     * Set once any request finishes. The delayed spinner check reads it, so a response that
     * arrives within 200 ms never flashes the progress bar.
     */
    private boolean firstLoadFinished = false;

    /**
     * 获取设置界面布局的文件 ID
     *
     * @return 文件 ID
     */
    @Override
    public int initLayout() {
        return R.layout.activity_stat;
    }

    /**
     * @return 需要申请的权限
     */
    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        // 布局延伸到状态栏下，状态栏透明
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        //实例化
        progressBar = findView(R.id.progressbar);
        // The spinner appears only if, after 200 ms, no request has finished and no rows are
        // loaded.
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!firstLoadFinished && dataArr.size() <= 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }, 200);
        //暂无数据
        mNodata = findView(R.id.ll_no_data);

        navigationbar = findView(R.id.navigation_header_container);
        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnchorStatActivity.this.finish();
            }
        });


        rc_view = findView(R.id.rc_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rc_view.setLayoutManager(linearLayoutManager);
        endlessScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Loads more only while the listener's page is at most the one this activity will
                // request next. For example, after the first load page is 2: currentPage 2 passes
                // (2 < 3), while currentPage 3 is skipped until page reaches 3.
                if (currentPage < page + 1) {
                    getHistory(false);
                }
            }
        };

        // Passing dataArr by reference keeps the adapter and the activity on one list.
        mAnchorStatAdapter = new AnchorStatAdapter(dataArr);
        mAnchorStatAdapter.setOnItemClickListener(new AnchorStatAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        rc_view.setAdapter(mAnchorStatAdapter);
        rc_view.addOnScrollListener(endlessScrollListener);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        getHistory(true);
    }

    /**
     * 事件处理方法
     *
     * @param v 被点击的控件
     */
    @Override
    public void widgetClick(View v) {
    }

    /**
     * 权限申请结果回调
     *
     * @param requestCode  请求权限的请求码
     * @param isAllGranted 是否全部授权成功
     */
    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats) {

    }

    @Override
    public void onFacePositionChanged(int i, int i1, IRtcEngineEventHandler.AgoraFacePositionInfo[] agoraFacePositionInfos) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }

    /**
     * With isPull, paging restarts at 1 and the scroll listener is reset first, so later scroll
     * events count from the first page again. The request carries the user id param and the
     * current page.
     */
    private void getHistory(final boolean isPull) {
        if (isPull) {
            page = 1;
            endlessScrollListener.reset(0, true, page);
        }
        MReqeust mReqeust = new MReqeust();
        AppUtil.addUserParam(mReqeust, "user_id");
        mReqeust.addParam("page", page);
        ApiRequest.post("https://api.service.example/anchor/statsListNew", mReqeust, new MCallback() {
            @Override
            public void success(String result) {
                ArrayList<AnchorStatListVos> list = Parsers.getAnchorStatListVos(result);
                if (list != null) {
                    // A first-page result replaces old rows instead of appending, which makes a
                    // refresh not duplicate entries.
                    if (page == 1) {
                        dataArr.clear();
                    }
                    dataArr.addAll(list);
                    mAnchorStatAdapter.notifyDataSetChanged();
                    // A null parse leaves page unchanged, so the same page is requested again on
                    // the next load.
                    page++;
                }
            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);

            }

            @Override
            public void onFinshed() {
                // The no-data panel is shown only when the list is still empty. Otherwise it uses
                // INVISIBLE rather than GONE, so it keeps its layout space.
                firstLoadFinished = true;
                progressBar.setVisibility(View.GONE);
                mNodata.setVisibility(dataArr.size() == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }
}
