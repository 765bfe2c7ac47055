/*
 * Paywall fragment that lists price options in a three-column grid and payment methods in a
 * vertical list, with a banner image above them. The host fills it through setPriceArr,
 * setPaywayArr and setBanner. The two list setters refill the fragment's own lists in place and
 * refresh the adapters when they exist. On the confirm button, the selected price item is copied
 * into SharedPreferences and the payment-method popup is opened.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.PaywayVos;
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;

import java.util.ArrayList;

public class RechargeVIPFragment extends BaseFragment implements View.OnClickListener {
    public RecyclerView rc_prices, rc_payway;
    public ImageView imageView;
    /**
     * This stays the same list object for the fragment's lifetime: setPriceArr clears and refills
     * it, and widgetClick indexes into it with the adapter's selection.
     */
    public ArrayList<RechargeItem.CostItemBean> priceArr = new ArrayList<>();
    public RechargeVIPAdapter2 mRechargeVIPAdapter;
    public RechargePaywayAdapter mRechargePaywayAdapter;
    public ArrayList<PaywayVos> paywayArr = new ArrayList<>();

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public int initLayout() {
        return R.layout.fragment_recharge_vip;
    }

    @Override
    public void initView() {
        rc_prices = (RecyclerView) findView(R.id.rc_prices);
        rc_prices.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        mRechargeVIPAdapter = new RechargeVIPAdapter2(priceArr);
        // Item clicks need no handling here, because confirm reads the selection from the adapter
        // when it is pressed.
        mRechargeVIPAdapter.setOnItemClickListener(new RechargeVIPAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }

        });
        rc_prices.setAdapter(mRechargeVIPAdapter);


        rc_payway = (RecyclerView) findView(R.id.rc_view);
        rc_payway.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRechargePaywayAdapter = new RechargePaywayAdapter(paywayArr);
        mRechargePaywayAdapter.setOnItemClickListener(new RechargePaywayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        rc_payway.setAdapter(mRechargePaywayAdapter);
        imageView = (ImageView) findView(R.id.img_pri);
        findView(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                try {
                    // An empty list or a selection outside the list throws here; the catch below
                    // logs it, so nothing is saved and no popup opens.
                    RechargeItem.CostItemBean item = priceArr.get(mRechargeVIPAdapter.getSelectIndex());
                    if (getActivity() != null) {
                        // All six values go to the "sp_hiyou_userrelease" file, each with its own
                        // apply, and the pay type is always saved as 0. The popup starts only
                        // after all six are queued.
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_desrelease", item.getFee_title()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_des2release", item.getGift_desc()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_pricerelease", item.getMoney_curr()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("hy_pk_pay_typerelease", 0).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_type_idrelease", item.getFee_type_id()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_gp_idrelease", item.getGp_product_id()).apply();
                        PopActivityGray.start(getActivity(), PopActivityGray.PopTypeEnum.Payway);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void setBanner(String imageUrl) {
        if (getContext() != null && imageUrl != null && imageUrl.length() > 0) {
            RequestOptions options = new RequestOptions();
            // Both caches are skipped, so every call downloads the image again and a changed image
            // under the same URL is shown.
            options.skipMemoryCache(true);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            RequestBuilder<Drawable> builder = Glide.with(getContext()).load(imageUrl);
            builder.apply(options);
            builder.into(imageView);
        }
    }

    /**
     * This can run before initView: the list is filled now and handed to the adapter when initView
     * creates it, and the null check only skips the refresh.
     */
    public void setPaywayArr(ArrayList<PaywayVos> arr) {
        paywayArr.clear();
        paywayArr.addAll(arr);
        if (mRechargePaywayAdapter != null) {
            mRechargePaywayAdapter.notifyDataSetChanged();
        }
    }

    public void setPriceArr(ArrayList<RechargeItem.CostItemBean> arr) {
        priceArr.clear();
        priceArr.addAll(arr);
        // The first item with recommend 2 becomes the default selection, otherwise item 0. For
        // example, recommend values 1, 2, 2 select index 1.
        int index = 0;
        for (int i = 0; i < arr.size(); i++) {
            if (arr.get(i).getRecommend() == 2) {
                index = i;
                break;
            }
        }
        // When this runs before initView the adapter is still null, so the default selection
        // chosen above is not applied.
        if (mRechargeVIPAdapter != null) {
            mRechargeVIPAdapter.setSelectIndex(index);
            mRechargeVIPAdapter.notifyDataSetChanged();
        }
    }
}
