/*
 * Shows a two-column grid of coin recharge options from the fee-type endpoint, with the user's
 * current coin balance above it, and hands the chosen option on to the pay-way popup. initArgs
 * reads the start_act_data argument, initView wires the grid, close and confirm views, and
 * initData logs the popup, requests the options and fills in the balance. The adapter and the
 * request callback share costItems, so loaded items appear when that list is filled and the
 * adapter is notified. An item tap and the confirm button both write the option's fields to shared
 * preferences, start PopActivityGray in pay-way mode and finish the host activity; the start call
 * itself carries no option data.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.app.Activity;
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
import com.torvovio.newhiyou.app.main.mine.RechargeCoinAdapter2;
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

public class PopCoinNotEnoughFragment extends BaseFragment implements View.OnClickListener {

    public ProgressBar progressBar;
    public RechargeItem rechargeItem;
    public RecyclerView recyclerView;
    public RechargeCoinAdapter2 adapter;
    /**
     * Backing list for the grid; the same instance goes to RechargeCoinAdapter2 in initView, so
     * anything added here shows once the adapter is notified.
     */
    public ArrayList<RechargeItem.CostItemBean> costItems = new ArrayList<>();
    public TextView coinNumberView;
    public TextView confirmButton;
    /**
     * Stays empty when no arguments bundle is given, and becomes null if the bundle lacks the key,
     * since Bundle.getString returns null for a missing key.
     */
    public String startActData="";

    @Override
    public void initArgs(Bundle bundle) {

        if(bundle !=null){
            try {
                startActData = bundle.getString("start_act_data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_coin_not_enough;
    }

    @Override
    public void initView() {
        progressBar = (ProgressBar) findView(R.id.progressbar);
        recyclerView = (RecyclerView) findView(R.id.rc_view);
        // Two columns, so options lay out in rows of two: five items fill three rows, the last
        // with one cell.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        adapter = new RechargeCoinAdapter2(costItems);

        // This listener reads costItems at the tapped position directly, while confirm reads the
        // adapter's selected index instead.
        adapter.setOnItemClickListener(new RechargeCoinAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                RechargeItem.CostItemBean costItemBean = costItems.get(position);

                Activity activity = getActivity();
                // With the fragment detached there is no activity to start from or finish, so the
                // tap writes nothing.
                if (activity != null) {

                    // This path stores the amount under the description key and pay type 1.
                    // Confirm stores the title and the same pay type, so the two paths leave
                    // different descriptions under the same keys.
                    AppUtil.editPrefs("sp_hiyou_userrelease",Context.MODE_PRIVATE).putString("hy_pk_pay_desrelease",""+costItemBean.getAmount()).apply();

                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_des2release", costItemBean.getGift_desc()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_pricerelease", costItemBean.getMoney_curr()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("hy_pk_pay_typerelease", 1).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_type_idrelease", costItemBean.getFee_type_id()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_gp_idrelease", costItemBean.getGp_product_id()).apply();
                    // Only the item-tap path records start_act_data for the next screen; confirm
                    // leaves whatever an earlier tap stored under this key.
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("start_act_data_one", startActData).apply();
                    // Starts the pay-way popup, then finishes the current host, so backing out of
                    // the next popup does not return here.
                    PopActivityGray.start(getActivity(), PopActivityGray.PopTypeEnum.Payway);
                    getActivity().finish();
                }
            }
        });

        recyclerView.setAdapter(adapter);




        coinNumberView = (TextView) findView(R.id.tv_coin_number);


        TextView tipText = (TextView) findView(R.id.tv_tip);

        findView(R.id.img_close).setOnClickListener(this);
        confirmButton = (TextView) findView(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Logged before the request is sent, so the display is recorded even when loading fails.
        UserManager.getInstance().postLog("coin_pop",startActData,null);
        // progressBar is only assigned in initView, so this relies on initView having run first;
        // onFinshed hides it again.
        progressBar.setVisibility(View.VISIBLE);

        ApiRequest.post("https://api.datingapp.example/fee/fee_type", new MReqeust(), new MCallback() {
            @Override
            public void onFinshed() {
                // INVISIBLE rather than GONE keeps the bar's space in the layout, so the grid does
                // not shift when loading ends.
                progressBar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void success(String response) {
                // A null parse result or a missing coins section leaves the list and the selection
                // untouched, so the grid stays empty.
                rechargeItem = Parsers.getRechargeItem(response);
                if (rechargeItem != null && rechargeItem.getCoins() != null) {
                    costItems.addAll(rechargeItem.getCoins().getList());

                    // preselect the first recommended item
                    int select = 0;
                    // Worked case: recommend values 1, 2, 2 give select 1; with no value of 2,
                    // select stays 0, and an empty list also yields 0.
                    for (int p = 0; p < costItems.size(); p++) {
                        if (costItems.get(p).getRecommend() == 2) {
                            select = p;
                            break;
                        }
                    }
                    // The index is set before notifyDataSetChanged, so the single rebind already
                    // sees it; confirm reads this same index later.
                    adapter.setSelectIndex(select);
                    adapter.notifyDataSetChanged();


                }
            }

            @Override
            public void onError(int errNo, String errMsg) {
                super.onError(errNo, errMsg);
            }
        });
        // Fills the balance at once from the cached user; later changes arrive through
        // onUserInfoEvent.
        refreshUser(UserManager.getInstance().getUser());
    }

    @Override
    public void widgetClick(View v) {

        int viewId = v.getId();
        // Close goes through the activity's back handling rather than finish(), so any back
        // behaviour the host defines still applies.
        if (viewId == R.id.img_close) {

            if (getActivity() != null) {

                getActivity().onBackPressed();
            }
        } else if (viewId == R.id.tv_confirm) {
            try {
                // With an empty list or an index past its end, get throws, and the catch below
                // only prints the trace, so confirm then does nothing.
                RechargeItem.CostItemBean curCostItem = costItems.get(adapter.getSelectIndex());


                Activity activity = getActivity();
                if (activity != null) {

                    // Writes the same keys as the item tap apart from start_act_data_one, which
                    // this path never writes.
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_desrelease", curCostItem.getFee_title()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_des2release", curCostItem.getGift_desc()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_pricerelease", curCostItem.getMoney_curr()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("hy_pk_pay_typerelease", 1).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_type_idrelease", curCostItem.getFee_type_id()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_gp_idrelease", curCostItem.getGp_product_id()).apply();
                    PopActivityGray.start(getActivity(), PopActivityGray.PopTypeEnum.Payway);
                    getActivity().finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Paired with unregister in onDestroy, so the subscription spans the fragment's whole
        // lifetime rather than just its view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which the setText call in refreshUser
     * requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent userInfoEvent) {
        refreshUser(UserManager.getInstance().getUser());

    }

    public final void refreshUser(User user) {
        // A null user leaves the previous balance text in place.
        if (user == null) {
            return;
        }
        // The count is re-read from the user UserManager holds at call time and shown via
        // String.valueOf, so 120 is shown as "120".
        coinNumberView.setText(String.valueOf(UserManager.getInstance().getUser().getY_coin()));

    }

    @Override
    public String[] getNeededPermissions() {
        // An empty array, so this popup requests no runtime permissions.
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }
}
