/*
 * Shows a VIP recharge pop-up as a fragment. initArgs takes the other user's id. initView wires a
 * three-column grid of plans and the click targets. initData logs the view, picks a plan template,
 * fetches the plans and fills the header with that user's avatar. initData uses views found in
 * initView, so initView must run first. Tapping a plan only changes the fee text; confirming
 * copies the selected plan's fields into shared preferences, opens the payment-way pop-up and
 * finishes the host activity.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;
import app.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.mine.RechargeVIPAdapter5;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.network.request.vos.RechargeVos;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PopRechargeVIPFragment5 extends BaseFragment {

    /**
     * Id of the user whose profile led to this pop-up. When it is empty or null, no avatar header
     * is shown. It is also sent with each log event and saved when the user confirms.
     */
    public String otherUserId = "";
    public LinearLayout bottomContainer;
    public CircleImageView placeholderAvatar;
    public CircleImageView headerAvatar;
    public TextView dialogTitle, descriptionText, feeDescText;
    public ProgressBar progressBar;
    public RecyclerView recyclerView ;
    /**
     * Plans from the server, appended on a successful request. This list was passed to the adapter
     * at setup, and the click handlers use the adapter's indexes to read entries from it.
     */
    public ArrayList<RechargeVos> rechargeList = new ArrayList<>();
    public RechargeVIPAdapter5 adapter;
    public TextView confirmText;
    /**
     * Time in seconds of the last accepted click; widgetClick uses it to drop clicks that come
     * within the same second.
     */
    public long lastClickTime;
    public TextView googleTip;
    /**
     * Kept so the same arguments can be handed on to the payment-way pop-up.
     */
    public Bundle args;

    @Override
    public void initArgs(Bundle bundle) {
        // The bundle is stored even when it is null; in that case otherUserId keeps its empty
        // default.
        args = bundle;
        if (bundle != null) {
            try {
                // getString returns null when the key is absent, and initData's null check handles
                // that case.
                otherUserId = bundle.getString("start_act_data");
                bundle.getString("start_act_data_one");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_recharge_vip4;
    }

    @Override
    public void initView() {
        bottomContainer = findView(R.id.ll_bottom_container);

        placeholderAvatar = findView(R.id.img_header_placeholder);
        headerAvatar = findView(R.id.img_header);
        dialogTitle = findView(R.id.tv_dialog1);
        descriptionText = findView(R.id.tv_dialog2);
        feeDescText = findView(R.id.tv_dialog3);

        googleTip = findView(R.id.google_tip);
        String channel = HiyouApplication.the().getChannel();
        if (channel.equals("C10001")){
            googleTip.setVisibility(View.GONE);
        }else {
            googleTip.setVisibility(View.GONE);
        }


        progressBar = findView(R.id.progressbar);
        recyclerView = findView(R.id.rc_view);

        // Three plans per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        adapter = new RechargeVIPAdapter5(rechargeList);

        adapter.setOnItemClickListener(new RechargeVIPAdapter5.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The index comes from the adapter, so it points to the same position in
                // rechargeList.
                RechargeVos rechargeVos = rechargeList.get(index);
                feeDescText.setText(rechargeVos.getFee_desc());
            }
        });
        recyclerView.setAdapter(adapter);
        // widgetClick below switches on these same three view ids.
        findView(R.id.img_close).setOnClickListener(this);
        confirmText = findView(R.id.tv_confirm);
        confirmText.setOnClickListener(this);
        bottomContainer.setOnClickListener(this);

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void initData() {
        // The view is logged before any request, with the other user's id attached.
        UserManager.getInstance().postLog("vip_pop",otherUserId,null);
        // The spinner stays visible until the plan request finishes or the config request fails.
        progressBar.setVisibility(View.VISIBLE);
        if (UserManager.getInstance().appConfigVos!=null){

            Log.v("mshhhhh",String.format(Locale.getDefault(),"retime %d,hh %d, currentTime %d",UserManager.getInstance().getUser().getRegister_time(),UserManager.getInstance().getUser().getRegister_time()+UserManager.getInstance().appConfigVos.getActivity_time(),DateUtil.currentTimeMillis()));

            // template 4 while the activity period after registration is still running, else 5
            int currentType = 5;
            // Worked example: a register time of 1000 plus an activity time of 500 gives 1500. At
            // a current time of 1400 that is later than now, so template 4 is requested; at 1600
            // the template stays 5.
            if (UserManager.getInstance().getUser().getRegister_time() + UserManager.getInstance().appConfigVos.getActivity_time()> DateUtil.currentTimeMillis()){
                currentType = 4;
            }
            requestRechargeList(currentType);

        }else {
            // Without a cached config the template cannot be chosen yet, so the plan request is
            // chained inside the config success callback.
            UserManager.getInstance().requestAppConfig(new MCallback(){

                @Override
                public void success(String data) {
                    int currentType = 5;
                    if (UserManager.getInstance().getUser().getRegister_time() + UserManager.getInstance().appConfigVos.getActivity_time()> DateUtil.currentTimeMillis()){
                        currentType = 4;
                    }
                    requestRechargeList(currentType);
                }

                @Override
                public void onError(int error, String description) {
                    super.onError(error, description);
                    // When the config request fails, no plan request follows, so the spinner has
                    // to be hidden here.
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }

        descriptionText.setText("Only VIP can unlock this method!");
        // With a target user, the avatar header replaces the title. Without one, both are hidden
        // with INVISIBLE, so they still take up their space.
        if(otherUserId!=null&&otherUserId.length()>0){
            findView(R.id.sf_info).setVisibility(View.VISIBLE);
            findView(R.id.fl_header).setVisibility(View.VISIBLE);
            dialogTitle.setVisibility(View.GONE);
            // The cached profile is tried first, so a network request is made only when it is
            // missing.
            PersonCenterItem info = UserManager.getInstance().fetchCachedOtherUserInfo(otherUserId);
            if (info!=null){
                RequestOptions options = new RequestOptions().priority(Priority.HIGH);
                // The thumbnail address is the avatar address with a suffix appended. It loads at
                // high priority into the placeholder view, while the full avatar loads into the
                // header view.
                RequestBuilder<Drawable> thumbnail = Glide.with(PopRechargeVIPFragment5.this)
                        .load(info.getUser_info().getAvatar() + "!20-20");
                thumbnail.apply(options);
                thumbnail.into(placeholderAvatar);
                AppUtil.loadAvatar(
                        info,
                        Glide.with(PopRechargeVIPFragment5.this)
                ).into(headerAvatar);
            }else {
                UserManager.getInstance().requestOtherUserInfo(otherUserId,new MCallback(){

                    @Override
                    public void success(String data) {
                        // The profile is read back from the same cache after the fetch, so this
                        // depends on requestOtherUserInfo having stored it. If it is still absent,
                        // no avatar is shown.
                        PersonCenterItem info = UserManager.getInstance().fetchCachedOtherUserInfo(otherUserId);
                        if (info!=null){
                            RequestOptions options = new RequestOptions().priority(Priority.HIGH);
                            RequestBuilder<Drawable> thumbnail = Glide.with(PopRechargeVIPFragment5.this)
                                    .load(info.getUser_info().getAvatar() + "!20-20");
                            thumbnail.apply(options);
                            thumbnail.into(placeholderAvatar);
                            AppUtil.loadAvatar(
                                    info,
                                    Glide.with(PopRechargeVIPFragment5.this)
                            ).into(headerAvatar);
                        }
                    }
                });
            }

        }else {
            findView(R.id.sf_info).setVisibility(View.VISIBLE);
            dialogTitle.setVisibility(View.INVISIBLE);
            findView(R.id.fl_header).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Posts the template id with new_vip set to 1 and fills the grid with the plans that come
     * back.
     */
    public final void requestRechargeList(int type) {
        MReqeust request;
        request = new MReqeust();

        request.addParam("template_id",type);
        request.addParam("new_vip", 1);

        ApiRequest.post("https://api.app.example/fee/fee_type2", request, new MCallback() {
            @Override
            public void onFinshed() {
                // Hides the spinner once the request finishes, whatever the outcome.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void success(String s) {
                List<RechargeVos> oeders = Parsers.getRechargeList(s);
                // An empty response, or one that parses to null, leaves the list and the grid
                // unchanged.
                if (oeders != null && oeders.size() > 0) {
                    PopRechargeVIPFragment5.this.rechargeList.addAll(oeders);
                    // Selects the first plan whose recommend value is 2, or else the first plan.
                    // For example, recommend values 1, 2, 2 give index 1. The fee text is set only
                    // when such a plan is found.
                    int selectIndex = 0;
                    for (int i=0;i<rechargeList.size();i++){
                        RechargeVos vos = rechargeList.get(i);
                        if (vos.getRecommend()==2){
                            selectIndex = i;
                            feeDescText.setText(vos.getFee_desc());
                            break;
                        }
                    }
                    // The selection is set before the notify call, so the redrawn grid already
                    // shows it.
                    adapter.setSelectIndex(selectIndex);
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onError(int error, String description) {
                super.onError(error, description);

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void widgetClick(View view) {
        // Time is counted in whole seconds. A last click at 100 and a new one at 100 differ by 0,
        // so the new click is ignored; at 101 the difference is 1 and the click goes through.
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
            // Tapping the bottom container does the same as tapping the confirm button.
            case R.id.ll_bottom_container:
            case R.id.tv_confirm://继续
                try {
                    UserManager.getInstance().postLog("vip_continue",otherUserId,null);

                    // The adapter's selected index picks the plan. If the list is still empty,
                    // this call throws; the catch below prints the error, and nothing is stored or
                    // opened.
                    RechargeVos rechargeVos = rechargeList.get(adapter.getSelectIndex());

                    if (getActivity() != null) {
                        // Each field is written through its own editor and apply call to the same
                        // preferences file, before the payment-way pop-up starts. The pay type is
                        // stored as 0. The other user's id is stored under the same key that the
                        // arguments use.
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit()
                                .putString("hy_pk_pay_desrelease", rechargeVos.getSubtitle()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit()
                                .putString("hy_pk_pay_des2release", rechargeVos.getGift_desc()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit()
                                .putString("hy_pk_pay_pricerelease", rechargeVos.getSymbol_money()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit()
                                .putInt("hy_pk_pay_typerelease",0).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit()
                                .putString("hy_pk_pay_type_idrelease",rechargeVos.getFee_type_id()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit()
                                .putString("hy_pk_pay_gp_idrelease", rechargeVos.getGp_product_id()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit()
                                .putString("start_act_data_one", otherUserId).apply();

                        // Hands the original arguments on to the payment-way pop-up, then finishes
                        // the host activity.
                        PopActivityGray.startWithArgs(getActivity(), PopActivityGray.PopTypeEnum.Payway,args);
                        getActivity().finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Updated after every click that passes the time check, including clicks on ids the switch
        // does not handle.
        lastClickTime = DateUtil.currentTimeSeconds();
    }
}
