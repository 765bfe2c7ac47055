/*
 * Shows a VIP recharge pop-up: a three-column grid of cost items fetched from the fee endpoint, an
 * optional banner image, a close button and a confirm button. initView must run before initData,
 * because initData uses the progress bar and the adapter that initView creates. The adapter and
 * the response callback share the costItems list. When the response arrives, the first item with
 * recommend 2 is preselected, or the first item if none has it, and the banner is loaded. Tapping
 * a grid item or pressing confirm writes that item's title, gift text, price, type id and product
 * id into shared preferences, opens PopActivityGray in Payway mode and finishes the host activity.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.mine.RechargeVIPAdapter2;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;

import java.util.ArrayList;

public class PopRechargeVIPFragment extends BaseFragment implements View.OnClickListener {

    public RecyclerView rcView;
    public ProgressBar progressBar;
    /**
     * Holds the DateUtil.currentTimeSeconds value of the last click that got past the repeat guard
     * in widgetClick, and starts at 0.
     */
    public long lastClickTime;
    public RechargeItem rechargeItem;
    public RechargeVIPAdapter2 adapter;
    /**
     * The same list instance is handed to the adapter in initView and filled by the request
     * callback, and the adapter's click positions and select index point into it.
     */
    public ArrayList<RechargeItem.CostItemBean> costItems = new ArrayList<>();

    public TextView confirmButton;

    public ImageView bannerImage;
    /**
     * The bundle from initArgs is forwarded unchanged to PopActivityGray when confirm is pressed,
     * while a tap on a grid item opens the pop-up without it.
     */
    public Bundle mArgs;

    @Override
    public void initData() {
        UserManager.getInstance().postLog("vip_pop", null, null);
        // Stays visible until the callback's onFinshed hides it again.
        progressBar.setVisibility(View.VISIBLE);
        MReqeust paramRequest = new MReqeust();

        // The callback fills costItems and the banner, and hides the progress bar when the request
        // finishes.
        ApiRequest.post("https://api.app.example/fee/fee_type", paramRequest, new MCallback() {
            public void onError(int code, String error) {
                super.onError(code, error);
            }
            public void onFinshed() {
                progressBar.setVisibility(View.INVISIBLE);
            }
            public void success(String result) {
                // A null parse result or a missing vip section leaves costItems empty, so confirm
                // later finds nothing to select.
                rechargeItem = Parsers.getRechargeItem(result);
                if (rechargeItem != null && rechargeItem.getVip() != null) {
                    costItems.addAll(rechargeItem.getVip().getList());
                    int index = 0;
                    // Picks the first item whose recommend value is 2, and index stays 0 when none
                    // matches; for recommend values 1, 2, 2 the index becomes 1.
                    for(int i = 0; i < costItems.size(); i ++) {
                        if(costItems.get(i).getRecommend() == 2) {
                            index = i;
                            break;
                        }
                    }
                    // Setting the index before notifyDataSetChanged lets the grid redraw with the
                    // new items and the preselected one together.
                    adapter.setSelectIndex(index);
                    adapter.notifyDataSetChanged();

                    // The banner loads only while a context is still attached and the banner
                    // string is non-empty, and with the memory cache skipped and disk caching off,
                    // it is fetched again on each load.
                    if (getContext() != null && rechargeItem.getVip().getBanner() != null && rechargeItem.getVip().getBanner().length() > 0) {
                        RequestOptions options = new RequestOptions();
                        options.skipMemoryCache(true);
                        options.diskCacheStrategy(DiskCacheStrategy.NONE);
                        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(rechargeItem.getVip().getBanner());
                        requestBuilder.apply(options);
                        requestBuilder.into(bannerImage);
                    }
                }
            }
        });
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void initArgs(Bundle bundle) {
        this.mArgs = bundle;
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_free_message;
    }

    @Override
    public void initView() {
        progressBar = findView(R.id.progressbar);
        rcView = findView(R.id.rc_view);
        // The adapter is built on costItems, which stays empty until the request callback appends
        // the fetched items.
        rcView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new RechargeVIPAdapter2(costItems);
        adapter.setOnItemClickListener(new RechargeVIPAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap saves this item at once and opens the payment pop-up through start,
                // without mArgs, then finishes the host activity; confirm does the same through
                // startWithArgs.
                RechargeItem.CostItemBean costItem = costItems.get(position);
                if(getActivity() != null) {
                    AppUtil.editPrefs("sp_hiyou_userrelease", Context.MODE_PRIVATE).putString("hy_pk_pay_desrelease", costItem.getFee_title()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_des2release", costItem.getGift_desc()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_pricerelease", costItem.getMoney_curr()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("hy_pk_pay_typerelease", 0).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_type_idrelease", costItem.getFee_type_id()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_gp_idrelease", costItem.getGp_product_id()).apply();
                    PopActivityGray.start(getActivity(), PopActivityGray.PopTypeEnum.Payway);
                    getActivity().finish();
                }
            }
        });
        rcView.setAdapter(adapter);

        TextView tipTextView = findView(R.id.tv_tip);
        findView(R.id.img_close).setOnClickListener(this);
        bannerImage = findView(R.id.img_pri);

        confirmButton = findView(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void widgetClick(View v) {
        // Drops a click whose current time is less than 1 above the last accepted one: with
        // lastClickTime 100, a click at 100 returns early and a click at 101 goes on.
        if(DateUtil.currentTimeSeconds() - lastClickTime < 1) {
            return;
        }

        switch (v.getId()) {
            case R.id.img_close:
                if(getActivity() != null) {
                    // Goes back first, then sets RESULT_CANCELED on the host activity.
                    getActivity().onBackPressed();
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }
                break;
            case R.id.tv_confirm:
                try {
                    // If the list is still empty or the select index is out of range, get throws
                    // and the catch only prints the trace, so nothing is saved or opened.
                    RechargeItem.CostItemBean costItem = costItems.get(adapter.getSelectIndex());
                    if(getActivity() != null) {
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_desrelease", costItem.getFee_title()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_des2release", costItem.getGift_desc()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_pricerelease", costItem.getMoney_curr()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("hy_pk_pay_typerelease", 0).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_type_idrelease", costItem.getFee_type_id()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_gp_idrelease", costItem.getGp_product_id()).apply();
                        PopActivityGray.startWithArgs(getActivity(), PopActivityGray.PopTypeEnum.Payway, mArgs);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Sits outside the switch, so it is updated after every click that passed the guard,
        // whatever its id.
        lastClickTime = DateUtil.currentTimeSeconds();
    }
}
