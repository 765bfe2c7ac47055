/*
 * Shows the user's diamond balance and a three-column grid of diamond recharge options fetched
 * from the fee-type endpoint. initData logs the popup, requests the options, appends them to
 * costItems and preselects one. The balance comes from UserManager at start and again on each
 * UserInfoEvent; the fragment is registered with EventBus between onCreate and onDestroy to
 * receive these. Tapping an item, or pressing confirm with the adapter's selected index, writes
 * that item's payment details into the "sp_hiyou_userrelease" preferences, opens PopActivityGray
 * in Payway mode and finishes the current activity. startActData comes from the arguments and goes
 * into the log call, and on item taps into the preferences as well.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.message.UserInfoEvent;
import com.torvovio.newhiyou.app.main.mine.RechargeDiamondsAdapter2;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

public class PopDiamondNotEnoughFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Defaults to empty, but Bundle.getString returns null when the key is absent, so it may be
     * null after initArgs.
     */
    public String startActData = "";
    public TextView diamondNumber;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public RechargeItem rechargeItem;
    public RechargeDiamondsAdapter2 adapter;
    public ArrayList<RechargeItem.CostItemBean> costItems = new ArrayList<>();
    public TextView confirmButton;

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_diamond_not_enough;
    }

    @Override
    public void initArgs(Bundle bundle) {
        if (bundle != null) {
            try {
                startActData = bundle.getString("start_act_data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initView() {
        progressBar = (ProgressBar) findView(R.id.progressbar);
        recyclerView = (RecyclerView) findView(R.id.rc_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The adapter receives costItems before any data exists; success later appends to that
        // same list object and calls notifyDataSetChanged.
        adapter = new RechargeDiamondsAdapter2(costItems);
        adapter.setOnItemClickListener(new RechargeDiamondsAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes costItems directly, so it must come from the list the adapter is
                // showing.
                RechargeItem.CostItemBean costItemBean = costItems.get(pos);
                if (getActivity() != null) {
                    // Item taps store the amount and pay type 2, while the confirm button stores
                    // the title and pay type 2 as well.
                    AppUtil.editPrefs("sp_hiyou_userrelease", 0).putString("hy_pk_pay_desrelease", costItemBean.getAmount() + "").apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_des2release", costItemBean.getGift_desc()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_pricerelease", costItemBean.getMoney_curr()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("hy_pk_pay_typerelease", 2).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_type_idrelease", costItemBean.getFee_type_id()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_gp_idrelease", costItemBean.getGp_product_id()).apply();
                    // Only item taps store startActData under "start_act_data_one"; the confirm
                    // path leaves the earlier value in place.
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("start_act_data_one", startActData).apply();

                    // finish removes this popup's activity after launching the payment-method
                    // popup, so going back from there does not return here.
                    PopActivityGray.start(getActivity(), PopActivityGray.PopTypeEnum.Payway);
                    getActivity().finish();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        diamondNumber = (TextView) findView(R.id.tv_diamond_number);
        TextView tip = (TextView) findView(R.id.tv_tip);
        findView(R.id.img_close).setOnClickListener(this);
        confirmButton = (TextView) findView(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Logged with startActData before the request is sent, so each showing is recorded whether
        // or not the options load.
        UserManager.getInstance().postLog("diamond_pop", startActData, null);
        progressBar.setVisibility(View.VISIBLE);

        ApiRequest.post("https://api.app.example/fee/fee_type", new MReqeust(), new MCallback() {
            @Override
            public void onFinshed() {
                // INVISIBLE hides the bar but keeps its layout space.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void success(String res) {
                rechargeItem = Parsers.getRechargeItem(res);
                // A null parse result or a missing diamond section leaves the grid empty; confirm
                // then throws inside its try and does nothing.
                if (rechargeItem != null && rechargeItem.getDiamond() != null) {
                    costItems.addAll(rechargeItem.getDiamond().getList());
                    // preselect the first recommended item
                    int selectIndex = 0;
                    for (int i = 0; i < costItems.size(); i++) {
                        // recommend == 2 marks a recommended item. With values 1, 2, 2 the index
                        // is 1; with no such value the first item stays selected.
                        if (costItems.get(i).getRecommend() == 2) {
                            selectIndex = i;
                            break;
                        }
                    }
                    adapter.setSelectIndex(selectIndex);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }
        });

        // Shows the current balance without waiting for the request; it relies on diamondNumber
        // having been assigned in initView.
        refreshUser(UserManager.getInstance().getUser());
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.tv_confirm:
                try {
                    // getSelectIndex points into costItems. On an empty list, get throws
                    // IndexOutOfBoundsException, which the catch prints, so the click is ignored.
                    RechargeItem.CostItemBean costItemBean = costItems.get(adapter.getSelectIndex());
                    if (getActivity() != null) {
                        // Each apply updates the in-memory preferences at once, so the payment
                        // popup opened next can read these values before the disk write ends.
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_desrelease", costItemBean.getFee_title()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_des2release", costItemBean.getGift_desc()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_pricerelease", costItemBean.getMoney_curr()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("hy_pk_pay_typerelease", 2).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_type_idrelease", costItemBean.getFee_type_id()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_gp_idrelease", costItemBean.getGp_product_id()).apply();
                        PopActivityGray.start(getActivity(), PopActivityGray.PopTypeEnum.Payway);
                        getActivity().finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onUserInfoEvent can fire for as long as the
        // fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because refreshUser writes to a TextView. The event's contents
     * are ignored and the user is read again from UserManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        User user = UserManager.getInstance().getUser();
        refreshUser(user);
    }

    public final void refreshUser(User user) {
        if (user == null) {
            return;
        }
        // The text comes from UserManager's user, not from the argument, which is only checked for
        // null.
        diamondNumber.setText(String.valueOf(UserManager.getInstance().getUser().getDiamond()));
    }
}
