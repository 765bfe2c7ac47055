/*
 * Check-in bonus dialog. initView fills a four-column grid with five placeholder items, and the
 * adapter draws each day's state from the stored check-in count. Tapping the bottom bar decides
 * the path: non-VIP users get a VIP pop started for a result, and users whose is_buy is 2 check in
 * at once. Everyone else has checkPay run first, after which they either check in or are sent to
 * BonusDiamondActivity. A successful check-in bumps the stored count and redraws the grid, and the
 * progress bar shows while the request runs.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.nearby.BonusDiamondActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.KKToast;

import java.util.ArrayList;

public class PopSignInBonusFragment extends BaseFragment {

    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public PopSignInBonusAdapter adapter;
    /**
     * The size of this list decides how many days the grid shows.
     */
    public ArrayList<RechargeItem.CostItemBean> items = new ArrayList<>();

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_sign_in_bonus;
    }

    @Override
    public void initView() {
        progressBar = findView(R.id.progressbar);
        recyclerView = findView(R.id.rc_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The list is a field that is never cleared, so each run of initView appends five more
        // items.
        items.add(new RechargeItem.CostItemBean());
        items.add(new RechargeItem.CostItemBean());
        items.add(new RechargeItem.CostItemBean());
        items.add(new RechargeItem.CostItemBean());
        items.add(new RechargeItem.CostItemBean());
        adapter = new PopSignInBonusAdapter(items);
        adapter.setOnItemClickListener(new PopSignInBonusAdapter.OnItemClickListener() {

        });
        recyclerView.setAdapter(adapter);

        findView(R.id.img_close).setOnClickListener(this);
        findView(R.id.ll_bottom_container).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                if (getActivity() == null) return;
                getActivity().onBackPressed();
                // This sets RESULT_CANCELED on the host activity after the back action has been
                // requested.
                getActivity().setResult(Activity.RESULT_CANCELED);
                break;
            case R.id.ll_bottom_container:
                // Any VIP status other than 1 stops here. 2048 is the request code the VIP pop's
                // result returns under.
                if (AppUtil.getVipStatus() != 1) {
                    Bundle bundle = AppUtil.bundleOf("start_act_data_one", "",
                            "start_act_data_two", "Check-in get diamonds reward, only VIP member can check-in");
                    PopActivityGray.startWithArgsForResult(getContext(), PopActivityGray.PopTypeEnum.VideoOpenVIP, bundle, 2048);
                    return;
                }
                // is_buy is tested again inside the checkPay callback. There, 2 checks in and any
                // other value opens BonusDiamondActivity.
                if (UserManager.getInstance().is_buy == 2) {
                    requestCheckIn();
                } else {
                    UserManager.getInstance()
                            .checkPay(new MCallback() {
                                @Override
                                public void success(String data) {
                                    if (UserManager.getInstance().is_buy == 2) {
                                        PopSignInBonusFragment.this.requestCheckIn();
                                    } else {
                                        PopSignInBonusFragment.this.startActivity(getContext(), BonusDiamondActivity.class);
                                    }
                                }
                            });
                }
                break;
        }
    }

    /**
     * Posts the current user's id, and relies on initView having set progressBar and adapter.
     */
    public final void requestCheckIn() {
        progressBar.setVisibility(View.VISIBLE);
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        ApiRequest.post("https://api.service.example/promo/checkin", mReqeust, new MCallback() {
            @Override
            public void success(String data) {
                // The count is kept locally and the response body is not read. For example, a
                // stored 2 becomes 3, so the next bind deactivates days 1 to 3.
                int check_in = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).getInt("sp_hiyou_user_check_inrelease", 0);
                check_in ++;
                HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("sp_hiyou_user_check_inrelease", check_in).apply();
                adapter.notifyDataSetChanged();
                KKToast.show("Sign in successfully!!", 0);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                KKToast.show(message, 0);
            }

            @Override
            public void onFinshed() {
                // INVISIBLE keeps the bar's layout space, so the dialog does not reflow when it
                // hides.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}
