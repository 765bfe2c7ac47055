/*
 * Shows the user's diamond balance, a three-column grid of diamond packages and a list of payment
 * ways, and starts checkout when confirm is pressed. The host supplies data through setPriceArr
 * and setPaywayArr, which refill lists shared with the two adapters; setPriceArr also preselects
 * the first recommended package. On confirm, the chosen package's fields and the peer id are
 * written to shared preferences, and then the payment-way popup is opened. The balance is filled
 * in initData and again whenever a UserInfoEvent arrives. The fragment stays registered with
 * EventBus from create to destroy.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.content.Context;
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

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeDiamondsFragment extends BaseFragment {

    public RecyclerView rc_prices;
    public RecyclerView rc_payway;
    public RechargeDiamondsAdapter2 mRechargeDiamondsAdapter;
    public RechargePaywayAdapter mRechargePaywayAdapter;
    public TextView tv_diamond;

    /**
     * Empty until initArgs reads the launch bundle; it is stored with the package data at confirm
     * time.
     */
    public String peerId = "";

    /**
     * These list instances are handed to the adapters, so refilling them in place and notifying is
     * what makes new data appear.
     */
    public ArrayList<RechargeItem.CostItemBean> priceArr = new ArrayList<>();
    public ArrayList<PaywayVos> paywayArr = new ArrayList<>();


    @Override
    public void initArgs(Bundle bundle) {
        if(bundle !=null) {
            try {
                peerId = bundle.getString("start_act_data");
            } catch (Exception e) {
                e.printStackTrace();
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

    @Override
    public int initLayout() {
        return R.layout.fragment_recharge_diamonds;
    }

    @Override
    public void initView() {
        rc_prices = (RecyclerView) findView(R.id.rc_prices);
        // The package grid has three columns.
        rc_prices.setLayoutManager(new GridLayoutManager(getActivity(),3));

        mRechargeDiamondsAdapter = new RechargeDiamondsAdapter2(priceArr);
        mRechargeDiamondsAdapter.setOnItemClickListener(new RechargeDiamondsAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        rc_prices.setAdapter(mRechargeDiamondsAdapter);


        rc_payway = (RecyclerView) findView(R.id.rc_view);
        rc_payway.setLayoutManager(new LinearLayoutManager(getActivity()));

        mRechargePaywayAdapter = new RechargePaywayAdapter(paywayArr);
        mRechargePaywayAdapter.setOnItemClickListener(new RechargePaywayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        rc_payway.setAdapter(mRechargePaywayAdapter);

        tv_diamond = (TextView) findView(R.id.tv_diamond_number);
        // Registers the fragment itself as the confirm button's click listener; widgetClick picks
        // out this id.
        findView(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void initData() {
        refreshUser(UserManager.getInstance().getUser());
    }


    /**
     * Selects the first package whose recommend equals 2, or else the first one. For example,
     * recommend values [0, 2, 2] select index 1, and [0, 0] select 0. If this is called before
     * initView, the list is still filled but no selection is applied, and the adapter later starts
     * at its default 0.
     */
    public void setPriceArr(ArrayList<RechargeItem.CostItemBean> dataArr) {
        priceArr.clear();
        priceArr.addAll(dataArr);
        int setIndex = 0;
        int isSet = 0;
        for(int i = 0;i<dataArr.size();i++){
            RechargeItem.CostItemBean bean = dataArr.get(i);
            isSet = bean.getRecommend();
            if(isSet == 2){
                setIndex = i;
                break;
            }
        }
        if(mRechargeDiamondsAdapter!=null) {
            mRechargeDiamondsAdapter.setSelectIndex(setIndex);
            mRechargeDiamondsAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Refills the shared payment-way list; the notify is skipped until initView has created the
     * adapter.
     */
    public void setPaywayArr(ArrayList<PaywayVos> dataArr) {
        paywayArr.clear();
        paywayArr.addAll(dataArr);
        if(mRechargePaywayAdapter!=null) {
            mRechargePaywayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void widgetClick(View v) {
        if(v.getId() == R.id.tv_confirm){
            try {
                // An empty package list makes get throw here. The catch below swallows it, so
                // nothing is saved and no popup opens.
                int selectIndex = mRechargeDiamondsAdapter.getSelectIndex();
                RechargeItem.CostItemBean bean = priceArr.get(selectIndex);


                if(getActivity() != null) {
                    // Each value uses its own editor and apply, so the writes are queued one by
                    // one rather than as a single commit. The amount is stored as text.
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_desrelease", ""+bean.getAmount()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_des2release", bean.getGift_desc()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_pricerelease", bean.getMoney_curr()).apply();

                    //充值钻石
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("hy_pk_pay_typerelease", 2).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_type_idrelease",bean.getFee_type_id()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_gp_idrelease", bean.getGp_product_id()).apply();

                    // The peer id is written before start, so every value the popup reads is
                    // already queued.
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("start_act_data_one", peerId).apply();
                    PopActivityGray.start(getActivity(),PopActivityGray.PopTypeEnum.Payway);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * A null user leaves the previous balance shown. This method reads tv_diamond, which initView
     * assigns.
     */
    private void refreshUser(User user) {
        if(user == null){
            return;
        }

        tv_diamond.setText(String.valueOf(user.getDiamond()));
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events keep arriving for the fragment's whole
        // lifetime, including while its view is torn down.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread because it touches views. It ignores the event's contents and
     * re-reads the current user from UserManager.
     */
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent userInfoEvent){
        User mSelfUser = UserManager.getInstance().getUser();
        refreshUser(mSelfUser);
    }

}
