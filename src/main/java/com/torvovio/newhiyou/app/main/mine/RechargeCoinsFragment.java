/*
 * Shows the user's diamond balance, a two-column grid of coin price items and a list of payment
 * ways. The hosting code fills both lists through setPriceArr and setPaywayArr, which refill the
 * lists the adapters were built over and then notify them. On confirm, the selected price item's
 * fields are written to the shared preferences file together with pay type 1 and peerId, and then
 * the Payway popup is started. The balance is read when data loads and again on each
 * UserInfoEvent, which reaches the fragment through EventBus from onCreate until onDestroy.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.message.UserInfoEvent;
import com.torvovio.newhiyou.app.network.request.vos.PaywayVos;
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

public class RechargeCoinsFragment extends BaseFragment {
    public RecyclerView rc_prices;
    public RechargeCoinAdapter2 mRechargeCoinsAdapter;

    public RecyclerView rc_payway;
    public RechargePaywayAdapter mRechargePaywayAdapter;

    /**
     * Empty until initArgs runs with a bundle. Bundle.getString returns null for a missing key, so
     * a bundle without "start_act_data" leaves this null, and null is then what gets stored on
     * confirm.
     */
    public String peerId = "";
    public TextView tv_coin;

    /**
     * These same list objects are given to the adapters in initView. The setters clear and refill
     * them in place and never replace them, so the adapters keep seeing the current contents.
     */
    public ArrayList<RechargeItem.CostItemBean> priceArr = new ArrayList<>();
    public ArrayList<PaywayVos> paywayArr = new ArrayList<>();

    @Override
    public void initArgs(Bundle bundle) {
        if(bundle != null){
            try {
                peerId = bundle.getString("start_act_data");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public int initLayout() {
        return R.layout.fragment_recharge_coins;
    }

    @Override
    public void initView() {

        rc_prices = (RecyclerView) findView(R.id.rc_prices);
        // Two columns of price cells.
        rc_prices.setLayoutManager(new GridLayoutManager(getActivity(),2));
        mRechargeCoinsAdapter = new RechargeCoinAdapter2(priceArr);
        // Left empty: the tapped cell is not acted on here, and confirm reads the adapter's
        // selected index instead.
        mRechargeCoinsAdapter.setOnItemClickListener(new RechargeCoinAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        rc_prices.setAdapter(mRechargeCoinsAdapter);
        rc_payway = (RecyclerView) findView(R.id.rc_view);
        rc_payway.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRechargePaywayAdapter = new RechargePaywayAdapter(paywayArr);
        mRechargePaywayAdapter.setOnItemClickListener(new RechargePaywayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        rc_payway.setAdapter(mRechargePaywayAdapter);

        tv_coin = (TextView) findView(R.id.tv_coin_number);

        // Confirm is the only clickable view this fragment registers, and widgetClick checks for
        // its id.
        findView(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void initData() {
        refreshUser(UserManager.getInstance().getUser());
    }


    @Override
    public void widgetClick(View view) {
        if(view.getId() == R.id.tv_confirm){
            try {
                // With an empty priceArr, get throws IndexOutOfBoundsException. The catch below
                // absorbs it, so nothing is saved and no popup opens.
                RechargeItem.CostItemBean model = priceArr.get(mRechargeCoinsAdapter.getSelectIndex());


                if(getActivity() != null){

                    // Each value gets its own edit and apply. The amount is stored as text, so 500
                    // becomes "500". Pay type 1 marks this coin path; the diamond activity writes
                    // 2 under the same key.
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0).edit().putString("hy_pk_pay_desrelease","" + model.getAmount()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0).edit().putString("hy_pk_pay_des2release",model.getGift_desc()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0).edit().putString("hy_pk_pay_pricerelease",model.getMoney_curr()).apply();

                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0).edit().putInt("hy_pk_pay_typerelease",1).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0).edit().putString("hy_pk_pay_type_idrelease",model.getFee_type_id()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0).edit().putString("hy_pk_pay_gp_idrelease",model.getGp_product_id()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0).edit().putString("start_act_data_one",peerId).apply();

                    // Started only after every preference write has been queued, and no extras are
                    // passed with it.
                    PopActivityGray.start(getActivity(), PopActivityGray.PopTypeEnum.Payway);
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    /**
     * A null user leaves the previous balance text on screen.
     */
    private void refreshUser(User user) {
        if (user == null) {
            return;
        }
        tv_coin.setText(String.valueOf(user.getDiamond()));


    }

    /**
     * Selects the first item whose recommend value is 2, or index 0 if there is none. For
     * recommend values [1, 2, 2], select becomes 1.
     */
    public void setPriceArr(ArrayList<RechargeItem.CostItemBean> arr){
        priceArr.clear();
        priceArr.addAll(arr);
        int select = 0;
        for (int i = 0; i < arr.size(); i++) {
            if(arr.get(i).getRecommend() == 2){
                select = i;
                break;
            }
        }

        // Before initView the adapter is null. The list is still filled, but the computed
        // selection is then dropped.
        if(mRechargeCoinsAdapter != null){
            mRechargeCoinsAdapter.setSelectIndex(select);
            mRechargeCoinsAdapter.notifyDataSetChanged();
        }
    }

    public void setPaywayArr(ArrayList<PaywayVos> arr){
        paywayArr.clear();
        paywayArr.addAll(arr);
        // Same null guard as above: data set before initView is kept and shows once the adapter is
        // built over paywayArr.
        if(mRechargePaywayAdapter != null)
            mRechargePaywayAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with unregistering in onDestroy, so no events arrive after the
        // fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because refreshUser writes to a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        refreshUser(UserManager.getInstance().getUser());
    }
}
