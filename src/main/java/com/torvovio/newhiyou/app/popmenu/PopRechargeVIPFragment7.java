/*
 * Shows a VIP plan popup with a caller-supplied message above a three-column grid of plans loaded
 * from template 4 or 5, chosen by the same registration-window rule. On confirm, it saves the
 * chosen plan's details to shared preferences, opens the payment-method popup with the same
 * arguments, and finishes the host activity. initArgs keeps the arguments and reads the user id
 * and message; initView binds views; initData loads plans; widgetClick handles close and confirm.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.mine.RechargeVIPAdapter5;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.RechargeVos;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//新的充值VIP
public class PopRechargeVIPFragment7 extends BaseFragment {
    /**
     * User id logged with the popup events and saved for the payment step; null if the argument
     * key is missing.
     */
    public String userId = "";
    /**
     * Default message, replaced by "start_act_data_two" when arguments exist; a missing key sets
     * it to null.
     */
    public String tipMessage = "Only VIP can unlock this method !";
    public RecyclerView recyclerView;
    public RechargeVIPAdapter5 adapter;
    public long lastClickTime;
    public ArrayList<RechargeVos> rechargeList = new ArrayList<>();
    public ProgressBar progressBar;
    public TextView tipText, descText, confirmText;
    /**
     * Kept so widgetClick can pass the same bundle on to the payment-method popup.
     */
    public Bundle arguments;
    public LinearLayout bottomContainer;

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_recharge_vip6;
    }

    @Override
    public void initArgs(@Nullable Bundle bundle) {
        arguments = bundle;
        if (bundle != null) {
            try {
                userId = bundle.getString("start_act_data");
                bundle.getString("start_act_data_one");
                tipMessage = bundle.getString("start_act_data_two");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initView() {
        tipText = findView(R.id.tv_tip);
        bottomContainer = findView(R.id.ll_bottom_container);
        descText = findView(R.id.tv_dialog3);
        progressBar = findView(R.id.progressbar);
        recyclerView = findView(R.id.rc_view);
        // Three plans per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new RechargeVIPAdapter5(rechargeList);
        // A tap only changes descText; the purchase reads the adapter's selected index.
        adapter.setOnItemClickListener(new RechargeVIPAdapter5.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                RechargeVos vos = rechargeList.get(position);
                descText.setText(vos.getFee_desc());
            }
        });
        recyclerView.setAdapter(adapter);
        findView(R.id.img_close).setOnClickListener(this);
        confirmText = findView(R.id.tv_confirm);
        confirmText.setOnClickListener(this);
        bottomContainer.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Shows the caller's message before plans load.
        tipText.setText(tipMessage);
        UserManager.getInstance().postLog("vip_pop", userId, null);
        progressBar.setVisibility(View.VISIBLE);
        // Template 4 while the activity period after registration lasts, else 5
        if (UserManager.getInstance().appConfigVos == null) {
            UserManager.getInstance().requestAppConfig(new MCallback() {
                @Override
                public void success(String response) {
                    // Same rule as template 6 and 7 elsewhere: registered at 1,000,000 with
                    // activity_time 86,400,000, a current time of 90,000,000 is past the window,
                    // so template 5 loads.
                    long eTime = UserManager.getInstance().getUser().getRegister_time() + UserManager.getInstance().appConfigVos.getActivity_time();
                    if (eTime > DateUtil.currentTimeMillis()) {
                        loadRechargeList(4);
                    } else
                        loadRechargeList(5);
                }

                @Override
                public void onError(int errorCode, String errMsg) {
                    super.onError(errorCode, errMsg);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            long eTime = UserManager.getInstance().getUser().getRegister_time() + UserManager.getInstance().appConfigVos.getActivity_time();
            // Verbose log of registration time, window end and current time.
            Log.v("mshhhhh", String.format(Locale.getDefault(), "retime %d,hh %d, currentTime %d", UserManager.getInstance().getUser().getRegister_time(), eTime, DateUtil.currentTimeMillis()));

            if (eTime > DateUtil.currentTimeMillis()) {
                loadRechargeList(4);
            } else
                loadRechargeList(5);
        }
    }

    /**
     * Builds the fragment with the given bundle set as its arguments.
     */
    public static PopRechargeVIPFragment7 newInstance(Bundle bundle) {
        PopRechargeVIPFragment7 fragment = new PopRechargeVIPFragment7();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Posts the template id with new_vip 1 and appends the parsed plans; the first plan whose
     * recommend is 2 is selected and its description shown in descText, otherwise index 0 is
     * selected. The spinner is hidden when the request finishes.
     */
    public final void loadRechargeList(int type) {
        MReqeust reqeust = new MReqeust();
        reqeust.addParam("template_id", type);
        reqeust.addParam("new_vip", 1);
        ApiRequest.post("https://api.app.example/fee/fee_type2", reqeust, new MCallback() {
            @Override
            public void success(String response) {
                List<RechargeVos> list = Parsers.getRechargeList(response);
                if (list != null && list.size() > 0) {
                    rechargeList.addAll(list);
                    int selectPosition = 0;
                    for (int i = 0; i < rechargeList.size(); i++) {
                        RechargeVos vos = rechargeList.get(i);
                        if (vos.getRecommend() == 2) {
                            descText.setText(vos.getFee_desc());
                            selectPosition = i;
                            break;
                        }
                    }
                    adapter.setSelectIndex(selectPosition);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                super.onError(errorCode, errMsg);
            }

            @Override
            public void onFinshed() {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void widgetClick(View view) {
        // Ignore repeated clicks
        if (DateUtil.currentTimeSeconds() - lastClickTime < 1) {
            return;
        }
        switch (view.getId()) {
            case R.id.img_close:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }
                break;
            case R.id.ll_bottom_container:
            case R.id.tv_confirm:
                try {
                    // Logs the continue action before reading the selection, so it is posted even
                    // if the read below throws.
                    UserManager.getInstance().postLog("vip_continue", userId, null);
                    // An empty list or out-of-range index throws here and is caught, so nothing is
                    // saved and no popup opens.
                    RechargeVos vos = rechargeList.get(adapter.getSelectIndex());
                    if (getActivity() != null) {
                        // Saves the chosen plan's subtitle, gift text, price, fee type id and
                        // product id, a type value of 0 and userId under fixed keys; each key is
                        // applied as a separate edit.
                        SharedPreferences sp = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
                        sp.edit().putString("hy_pk_pay_desrelease", vos.getSubtitle()).apply();
                        sp.edit().putString("hy_pk_pay_des2release", vos.getGift_desc()).apply();
                        sp.edit().putString("hy_pk_pay_pricerelease", vos.getSymbol_money()).apply();
                        sp.edit().putInt("hy_pk_pay_typerelease", 0).apply();
                        sp.edit().putString("hy_pk_pay_type_idrelease", vos.getFee_type_id()).apply();
                        sp.edit().putString("hy_pk_pay_gp_idrelease", vos.getGp_product_id()).apply();
                        sp.edit().putString("start_act_data_one", userId).apply();
                        // The payment-method popup opens with the same arguments this fragment
                        // received, and the host activity then finishes.
                        PopActivityGray.startWithArgs(getActivity(), PopActivityGray.PopTypeEnum.Payway, arguments);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Set after every click that passes the check, including views with no matching case.
        lastClickTime = DateUtil.currentTimeSeconds();
    }
}
