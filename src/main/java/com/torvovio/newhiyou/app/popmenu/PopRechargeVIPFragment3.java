/*
 * Shows a VIP recharge popup. It fetches the VIP plans for fee types 22, 23 and 24, shows them in
 * a three-column grid with one plan preselected, and shows a target user's avatar with a "My name
 * is" line. initArgs stores the bundle and target id. initView fills in a fallback id, binds the
 * views and wires the adapter, and initData then starts the plan request and the profile display,
 * so initView must run before initData. The grid and the confirm handler share costItems and the
 * adapter's selected index. Confirming copies the selected plan into shared preferences and hands
 * over to the Payway popup.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.mine.RechargeVIPAdapter4;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Its view fields are public and stay null until initView binds them.
 */
public class PopRechargeVIPFragment3 extends BaseFragment {
    public LinearLayout bottomContainer;
    public CircleImageView headerPlaceholderView;
    public CircleImageView headerImageView;
    public TextView nameText;
    public TextView callText;
    public TextView descText;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public RechargeVIPAdapter4 rechargeAdapter;
    public TextView confirmButton;

    /**
     * User whose avatar and name are shown, and whose id is logged and saved on confirm. It
     * becomes null if the bundle lacks the key, and initView then replaces it.
     */
    public String targetUserId = "";
    /**
     * Value of DateUtil.currentTimeSeconds at the last click that got past the throttle. It starts
     * at 0, so the first click always passes unless the clock reads below 1.
     */
    public long lastClickTime;
    /**
     * Last parsed fee response; only its VIP part is read.
     */
    public RechargeItem rechargeItem;
    /**
     * Passed to the adapter in initView while still empty. The response callback fills this same
     * list and then notifies the adapter, and the adapter's selected index points into it.
     */
    public ArrayList<RechargeItem.CostItemBean> costItems = new ArrayList<>();
    /**
     * The bundle exactly as received, forwarded to the Payway popup on confirm.
     */
    public Bundle arguments;

    /**
     * Reads progressBar, descText, rechargeAdapter and the header views, so it needs initView to
     * have bound them. The fee request and the profile display run independently of each other.
     */
    @Override
    public void initData() {
        UserManager.getInstance().postLog("vip_pop", targetUserId, null);
        // Stays visible until the callback's onFinshed hides it.
        progressBar.setVisibility(View.VISIBLE);
        MReqeust request = new MReqeust();
        // All three fee type ids go in one comma-separated parameter.
        request.addParam("fee_type_id", "22,23,24");
        ApiRequest.post("https://api.chatapp.example/fee/fee_type", request, new MCallback() {
            @Override
            public void success(String s) {
                // Only a parsed result with a VIP part is used, and the items shown are its list.
                rechargeItem = Parsers.getRechargeItem(s);
                if (rechargeItem != null && rechargeItem.getVip() != null) {
                    costItems.addAll(rechargeItem.getVip().getList());
                    // Picks the first plan whose recommend equals 2, otherwise index 0. For
                    // recommend values 1, 2, 2 the selection is index 1.
                    int defaultIndex = 0;
                    for (int i = 0; i < costItems.size(); i++) {
                        if (costItems.get(i).getRecommend() == 2) {
                            defaultIndex = i;
                            break;
                        }
                    }
                    // The selection is set before notifying, so the redrawn grid already shows it.
                    rechargeAdapter.setSelectIndex(defaultIndex);
                    rechargeAdapter.notifyDataSetChanged();
                    // Only indexes 0 to 2 have a text; any other index leaves the description as
                    // it was.
                    switch (rechargeAdapter.getSelectIndex()) {
                        case 0: {
                            descText.setText("For newbies users, you can talk to a beautiful girl for 5 minutes.");
                            break;
                        }
                        case 1: {
                            descText.setText("Now talk daily 2 hours a day with any girl, just by purchasing our package. Discount limited!!");
                            break;
                        }
                        case 2: {
                            descText.setText("Get 3600 minutes per month to talk to any beauty, buy our monthly package.");
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFinshed() {
                // INVISIBLE keeps the spinner's space in the layout, unlike GONE.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(int code, String msg) {
                // Adds nothing to MCallback's own error handling.
                super.onError(code, msg);
            }
        });

        // With a cached profile the header is drawn at once; otherwise it is drawn only after the
        // profile request succeeds.
        PersonCenterItem info = UserManager.getInstance().fetchCachedOtherUserInfo(targetUserId);

        // Set in both branches, even when no profile is ever found.
        callText.setText("Let’s  have call right now!");
        if (info != null) {
            RequestOptions options = new RequestOptions().priority(Priority.HIGH);
            // The avatar URL with the "!20-20" suffix loads at high priority into the placeholder
            // view, while AppUtil.loadAvatar below fills the main header view.
            RequestBuilder<Drawable> builder0 = Glide.with(PopRechargeVIPFragment3.this).load(info.getUser_info().getAvatar() + "!20-20");
            builder0.apply(options);
            builder0.into(headerPlaceholderView);
            RequestBuilder<Drawable> builder = AppUtil.loadAvatar(info, Glide.with(this));
            builder.into(headerImageView);
            // The prefix is exactly 11 characters, which the span start below depends on. A null
            // nickname is formatted as "null".
            String content = String.format(Locale.getDefault(), "%s%s", "My name is ", info.getUser_info().getNickname());
            SpannableString ss = new SpannableString(content);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF4F96"));//字体颜色
            // Colors only the nickname. For nickname "Ann" the text is "My name is Ann", of length
            // 14, and the span covers indexes 11 to 14. Changing the prefix means changing this
            // start too.
            ss.setSpan(span, 11, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            nameText.setText(ss);
        } else {
            // Only success is overridden. If the request fails, the name and avatar stay unset.
            UserManager.getInstance().requestOtherUserInfo(targetUserId, new MCallback() {
                @Override
                public void success(String s) {
                    // Reads the cache again instead of parsing s, so it draws only if the request
                    // stored the profile there.
                    PersonCenterItem info = UserManager.getInstance().fetchCachedOtherUserInfo(targetUserId);
                    if (info != null) {
                        RequestOptions options = new RequestOptions().priority(Priority.HIGH);
                        RequestBuilder<Drawable> builder0 = Glide.with(PopRechargeVIPFragment3.this).load(info.getUser_info().getAvatar() + "!20-20");
                        builder0.apply(options);
                        // Unlike the cached branch, both loads here cross-fade in.
                        builder0.transition(DrawableTransitionOptions.withCrossFade());
                        builder0.into(headerPlaceholderView);

                        RequestBuilder<Drawable> builder = AppUtil.loadAvatar(info, Glide.with(PopRechargeVIPFragment3.this));
                        builder.transition(DrawableTransitionOptions.withCrossFade());
                        builder.into(headerImageView);

                        String content = String.format(Locale.getDefault(), "%s%s", "My name is ", info.getUser_info().getNickname());
                        SpannableString ss = new SpannableString(content);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF4F96"));//字体颜色
                        ss.setSpan(span, 11, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        nameText.setText(ss);
                    }
                }
            });
        }

    }

    /**
     * The bundle may be null. getString returns null when the key is missing, and initView treats
     * that like an empty id.
     */
    @Override
    public void initArgs(Bundle bundle) {
        arguments = bundle;
        try {
            if (bundle != null) {
                targetUserId = bundle.getString("start_act_data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_recharge_vip3;
    }

    @Override
    public void initView() {
        // Falls back when the arguments gave no id. It first tries the configured default VIP
        // user; without a loaded config it uses a fixed id and requests the config with no
        // callback.
        if (targetUserId == null || targetUserId.length() <= 0) {
            if(UserManager.getInstance().appConfigVos!=null) {
                targetUserId = UserManager.getInstance().appConfigVos.getVip_default_user();
            }else{
                targetUserId="11325";
                UserManager.getInstance().requestAppConfig(null);
            }
        }

        bottomContainer = findView(R.id.ll_bottom_container);
        headerPlaceholderView = findView(R.id.img_header_placeholder);
        headerImageView = findView(R.id.img_header);
        nameText = findView(R.id.tv_dialog1);
        callText = findView(R.id.tv_dialog2);
        descText = findView(R.id.tv_dialog3);
        progressBar = findView(R.id.progressbar);
        recyclerView = findView(R.id.rc_view);
        // Three columns, so three plans fill one row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rechargeAdapter = new RechargeVIPAdapter4(costItems);
        rechargeAdapter.setOnItemClickListener(new RechargeVIPAdapter4.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Sets the description for a tapped position from 0 to 2; other positions leave it
                // unchanged.
                switch (position) {
                    case 0: {
                        descText.setText("Suitable for the first time, you can video call up to 10 girls.");
                        break;
                    }
                    case 1: {
                        descText.setText("Limited time offer! You can reach up to 100 girls a day.");
                        break;
                    }
                    case 2: {
                        descText.setText("Be the highest level VIP and let all girls listen to you.");
                        break;
                    }
                }
            }
        });
        recyclerView.setAdapter(rechargeAdapter);
        // Close, confirm and the bottom container all use this fragment as their listener, which
        // routes them to widgetClick.
        findView(R.id.img_close).setOnClickListener(this);

        confirmButton = findView(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        bottomContainer.setOnClickListener(this);


    }

    @Override
    public void widgetClick(View v) {
        // ignore repeated clicks in quick succession
        if (DateUtil.currentTimeSeconds() - lastClickTime < 1) {
            return;
        }
        // The bottom container and the confirm button share one branch.
        switch (v.getId()) {
            case R.id.img_close:
                // Only acts while attached to an activity. The activity is closed through its back
                // handling and marked cancelled.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }
                break;
            case R.id.ll_bottom_container:
            case R.id.tv_confirm:
                try {
                    // Throws if no plan has loaded yet or the index is outside the list. The catch
                    // below swallows it, so the click does nothing apart from resetting the
                    // throttle.
                    RechargeItem.CostItemBean bean = costItems.get(rechargeAdapter.getSelectIndex());
                    if (getActivity() != null) {
                        // Each value gets its own editor and apply. apply updates the in-memory
                        // preferences at once, so readers in this process see them before the next
                        // popup starts. The pay type is always stored as 0, and the target id is
                        // stored as well.
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_desrelease", bean.getFee_title()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_des2release", bean.getGift_desc()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_pricerelease", bean.getMoney_curr()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("hy_pk_pay_typerelease", 0).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_type_idrelease", bean.getFee_type_id()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_gp_idrelease", bean.getGp_product_id()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("start_act_data_one", targetUserId).apply();

                        // Opens the Payway popup with the original bundle, then finishes this host
                        // activity.
                        PopActivityGray.startWithArgs(getActivity(), PopActivityGray.PopTypeEnum.Payway, arguments);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Updated after every click that passes the throttle, including ones whose branch did
        // nothing or failed.
        lastClickTime = DateUtil.currentTimeSeconds();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * No runtime permissions are requested, so afterRequestPermission has nothing to handle.
     */
    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

}
