/*
 * Screen listing the user's income records, fetched page by page from the server and shown through
 * RechargeIncomeAdapter. initView builds the list and an endless-scroll listener, and initData
 * then asks for the first page with a reset. Each parsed response is added to dataArr, which the
 * adapter shares, and advances page; a first-page response replaces the list instead. When a
 * request finishes, the empty-state view is shown if dataArr is still empty. The permission and
 * call-engine callbacks required by BaseActivity are empty, and no permissions are requested.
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
import com.torvovio.newhiyou.app.network.request.vos.IncomeVos;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.widget.EndlessRecyclerOnScrollListener;
import com.torvovio.newhiyou.app.widget.Navigationbar;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;

public class RechargeRecordActivity extends BaseActivity {

    public Navigationbar navigationbar;
    public LinearLayout mNodata;
    public RecyclerView recyclerView;

    public RechargeIncomeAdapter incomeAdapter;
    public ArrayList<IncomeVos> dataArr = new ArrayList<>();
    public EndlessRecyclerOnScrollListener endlessScrollListener;

    /**
     * Next page to request, starting at 1; it advances only after a parsed response, so a failed
     * request leaves the same page to be asked for again.
     */
    public int page = 1;
    public int limit = 10;
    public static final String TAG = "RechargeRecordActivity";

    @Override
    public int initLayout() {
        return R.layout.activity_recharge_record;
    }

    @Override
    public void initView() {
        int flag = 0;
        // On API 23 and up the light status bar flag gives dark icons over the transparent bar;
        // older versions cannot use that flag and use layout-stable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        getWindow().getDecorView().setSystemUiVisibility(flag);
        // Together with LAYOUT_FULLSCREEN, content is laid out under the status bar, which is made
        // transparent here.
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        navigationbar = (Navigationbar) findView(R.id.navigation_header_container);
        navigationbar.backIcon.setImageDrawable(getDrawable(R.drawable.icon_back_black));
        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNodata = (LinearLayout) findView(R.id.ll_no_data);

        recyclerView = (RecyclerView)findView(R.id.rc_view);
        LinearLayoutManager manager = new LinearLayoutManager(RechargeRecordActivity.this);
        recyclerView.setLayoutManager(manager);

        endlessScrollListener = new EndlessRecyclerOnScrollListener(manager) {
            @Override
            public void onLoadMore(int page) {
                // Requests only while the listener's page is below page + 1; for example, after
                // the first load page is 2, so a listener page of 2 loads and 3 does not.
                if (page < (RechargeRecordActivity.this.page + 1)) {
                    getIncome(false);
                }
            }
        };
        // The adapter holds dataArr itself, so appending to it and notifying is enough to update
        // the list.
        incomeAdapter = new RechargeIncomeAdapter(dataArr);
        incomeAdapter.setOnItemClickListener(new RechargeIncomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        recyclerView.setAdapter(incomeAdapter);
        recyclerView.addOnScrollListener(endlessScrollListener);
    }

    @Override
    public void initData() {
        getIncome(true);
    }

    private void getIncome(boolean isReset){
        if (isReset){
            // page goes back to 1 before the request is built, so the success handler below clears
            // the old rows.
            page = 1;
            endlessScrollListener.reset(0, true, page);
        }
        MReqeust request = new MReqeust();
        request.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        request.addParam("coin_type", "2");
        request.addParam("page", page);

        ApiRequest.post("https://api.service.example/user/get_income", request, new MCallback() {
            @Override
            public void success(String response) {
                ArrayList<IncomeVos> list = Parsers.getIncomeList(response);
                // A null parse result leaves both the list and page unchanged.
                if (list != null){
                    // A first-page result replaces the existing rows instead of appending to them,
                    // so a reset does not duplicate records.
                    if (page == 1) dataArr.clear();
                    dataArr.addAll(list);
                    incomeAdapter.notifyDataSetChanged();
                    page += 1;
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                super.onError(code, errorMessage);
            }

            @Override
            public void onFinshed() {
                // Shows the no-data view whenever the list is still empty once the request
                // finishes; INVISIBLE hides it while keeping its layout space.
                mNodata.setVisibility(dataArr.size() == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] agoraFacePositionInfos) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public String[] getNeededPermissions() {
        // An empty array means this screen asks for no permissions.
        return new String[0];
    }
}
