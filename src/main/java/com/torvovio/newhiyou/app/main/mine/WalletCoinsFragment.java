/*
 * Shows the user's coin balance and a paged list of coin income records, with buttons that open a
 * coin recharge pop-up and RechargeActivity. initView wires a RecyclerView to a
 * WalletIncomeAdapter that shares dataArr, and adds an endless-scroll listener. initData then
 * shows the balance and loads page 1. getIncome posts coin_type 1 with the current page; each
 * successful parse fills dataArr and advances page, which the scroll listener's callback checks
 * before fetching more. The balance is redrawn whenever a UserInfoEvent arrives over EventBus
 * between onCreate and onDestroy.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.message.UserInfoEvent;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.IncomeVos;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.widget.EndlessRecyclerOnScrollListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

public class WalletCoinsFragment extends BaseFragment {

    /**
     * Shared by reference with incomeAdapter, so the list on screen changes by mutating this list
     * and then calling notifyDataSetChanged.
     */
    public ArrayList<IncomeVos> dataArr = new ArrayList<>();

    public EndlessRecyclerOnScrollListener endlessScrollListener;

    public WalletIncomeAdapter incomeAdapter;
    /**
     * Next page to request, starting at 1. A refresh resets it to 1, and it is incremented only
     * after a page parses.
     */
    public int page = 1;
    public int limit = 10;
    public RecyclerView recyclerView;
    public LinearLayout mNodata;

    public TextView tv_coins;
    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public int initLayout() {
        return R.layout.fragment_wallet_coins;
    }

    @Override
    public void initArgs(Bundle bundle) {
    }

    @Override
    public void initView() {
        mNodata = findView(R.id.ll_no_data);
        tv_coins = findView(R.id.tv_coin_number);
        recyclerView = findView(R.id.rc_view);

        final LinearLayoutManager linearLayoutManger = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManger);
        endlessScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManger) {
            @Override
            public void onLoadMore(int pages) {
                // Loads only when the reported pages is at most page. Example: after the first
                // page succeeds, page is 2. For pages 2 the test 2 >= 3 is false, so the next page
                // loads; pages 3 is skipped.
                if (pages >= WalletCoinsFragment.this.page + 1) return;
                getIncome(false);
            }
        };
        incomeAdapter = new WalletIncomeAdapter(dataArr);
        incomeAdapter.setOnItemClickListener(new WalletIncomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        recyclerView.setAdapter(incomeAdapter);
        recyclerView.addOnScrollListener(endlessScrollListener);

        findView(R.id.recharge_btn).setOnClickListener(this);
        findView(R.id.btn_joinclub).setOnClickListener(this);
    }

    @Override
    public void initData() {
        refreshUser(UserManager.getInstance().getUser());
        // Must run after initView: getIncome(true) calls reset on endlessScrollListener, and its
        // callbacks use incomeAdapter and mNodata.
        getIncome(true);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy bounds the time in which onUserInfoEvent
        // can be delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * MAIN mode delivers on the UI thread, so refreshUser can set the TextView directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        refreshUser(UserManager.getInstance().getUser());
    }
    private void refreshUser(User user) {
        // The argument only guards the null case; the shown count is read again from UserManager's
        // current user.
        if (user == null) return;
        tv_coins.setText(String.valueOf(UserManager.getInstance().getUser().getY_coin()));
    }
    private void getIncome(boolean refresh) {
        if (refresh) {
            page = 1;
            // A refresh restarts at page 1 and also resets the scroll listener with that page
            // value.
            endlessScrollListener.reset(0, true, page);
        }
        MReqeust request = new MReqeust();
        request.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        request.addParam("coin_type", "1");
        request.addParam("page", page);
        ApiRequest.post("https://api.app-backend.example/user/get_income", request, new MCallback() {
            @Override
            public void success(String result) {
                ArrayList<IncomeVos> arr = Parsers.getIncomeList(result);
                if (arr != null) {
                    // Page 1 replaces the list instead of appending, so a refresh does not
                    // duplicate earlier rows.
                    if (page == 1) {
                        dataArr.clear();
                    }
                    dataArr.addAll(arr);
                    incomeAdapter.notifyDataSetChanged();
                    // A null parse leaves page unchanged, so the next load asks for the same page
                    // again.
                    page += 1;
                }
            }

            @Override
            public void onError(int error, String msg) {
                super.onError(error, msg);

            }

            @Override
            public void onFinshed() {
                // INVISIBLE rather than GONE keeps the no-data view's space in the layout when
                // rows exist.
                if(dataArr.size() == 0)
                    mNodata.setVisibility(View.VISIBLE);
                else
                    mNodata.setVisibility(View.INVISIBLE);
            }
        });


    }


    @Override
    public void widgetClick(View v) {
        // Handles the two buttons registered with this as listener in initView; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.recharge_btn:
                PopActivityGray.start(getContext(), PopActivityGray.PopTypeEnum.RechargeCoin);
                break;
            case R.id.btn_joinclub:
                startActivity(getContext(), RechargeActivity.class);
                break;
        }
    }

}
