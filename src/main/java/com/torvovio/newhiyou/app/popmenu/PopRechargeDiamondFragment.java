/*
 * Shows a popup with up to three diamond recharge options in a three-column grid, beside the
 * profile of another user, and passes the chosen option on to a payment popup. initArgs takes the
 * other user's id from the launch bundle. initView falls back to a configured default id when none
 * is given, and wires the grid and the buttons. initData loads the recharge list and the user's
 * profile, from cache or from the network. A grid tap and the bottom button follow the same path:
 * they copy the chosen item's fields and the user id into the "sp_hiyou_userrelease" preferences,
 * open the Payway popup with the original arguments, and finish the host activity.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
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
import com.torvovio.newhiyou.app.main.mine.RechargeDiamondsAdapter4;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 账户钻石
 */
public class PopRechargeDiamondFragment extends BaseFragment {

    /**
     * Id of the user whose profile is shown. It stays empty until initArgs or initView sets it, is
     * sent with the "diamond_pop" log event, and is stored under "start_act_data_one" for the
     * payment screen.
     */
    public String userId = "";
    public ImageView avatarPlaceholder, avatar;
    public TextView nickname, age, country, dialogFirst, price;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    /**
     * Value of DateUtil.currentTimeSeconds() at the last handled click. It starts at 0, so the
     * first click always passes the check in widgetClick.
     */
    public long lastClickTime;
    public RechargeItem rechargeItem;
    /**
     * The same list object is handed to the adapter at construction, so filling it and calling
     * notifyDataSetChanged refreshes the grid without building a new adapter.
     */
    public ArrayList<RechargeItem.CostItemBean> costItems = new ArrayList<>();

    public RechargeDiamondsAdapter4 adapter;
    /**
     * Launch bundle kept as received and forwarded unchanged to the Payway popup on purchase.
     */
    public Bundle arguments;

    @Override
    public void initArgs(Bundle bundle) {
        // Stored even when null, in which case Payway is started with null arguments.
        arguments = bundle;
        if (bundle != null) {
            try {
                // getString returns null when the key is absent, and initView treats null the same
                // as an empty id.
                userId = bundle.getString("start_act_data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_recharge_diamond;
    }

    @Override
    public void initView() {
        // An id missing from the bundle is replaced here, before initData uses userId for the log
        // event and the profile lookup.
        if (userId == null || userId.length() <= 0) {
            if (UserManager.getInstance().appConfigVos != null) {
                userId = UserManager.getInstance().appConfigVos.getVip_default_user();
            } else {
                // Without loaded app config, this popup uses a fixed id. The config is requested
                // with no callback, so the configured default can only reach popups opened later.
                userId = "11325";
                UserManager.getInstance().requestAppConfig(null);
            }
        }
        avatarPlaceholder = findView(R.id.img_header_placeholder);
        avatar = findView(R.id.img_header);
        nickname = findView(R.id.tv_name);
        age = findView(R.id.tv_age);
        country = findView(R.id.tv_country);
        dialogFirst = findView(R.id.tv_dialog1);
        TextView dialogSecond = findView(R.id.tv_dialog2);
        price = findView(R.id.tv_price);
        progressBar = findView(R.id.progressbar);
        recyclerView = findView(R.id.rc_view);
        // Three columns match the three-item cap applied in initData.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new RechargeDiamondsAdapter4(costItems);
        adapter.setOnItemClickListener(new RechargeDiamondsAdapter4.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // The adapter position indexes costItems directly. A position outside the list
                    // throws, the catch below swallows it, and the tap then does nothing.
                    RechargeItem.CostItemBean item = costItems.get(position);
                    if (getActivity() != null) {
                        // Each key is written through its own edit and apply, so every write is
                        // queued on its own rather than as one batch.
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_desrelease", item.getFee_title()).apply();                //app内支付钻石接口返回的标题
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_des2release", item.getGift_desc()).apply();            //app内支付钻石接口返回的描述
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_pricerelease", item.getMoney_curr()).apply();    //app内支付钻石/金币接口返回的数字货币多少
                        // Pay type 2 marks a diamond purchase, from a grid cell as from the bottom
                        // button; the Payway screen reads these shared preference keys rather than
                        // the bundle for item details.
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("hy_pk_pay_typerelease", 2).apply();                //app内支付类型
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_type_idrelease", item.getFee_type_id()).apply();      //app内支付充值项的type对象id
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_gp_idrelease", item.getGp_product_id()).apply();  //app内支付充值项的谷歌商品id
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("start_act_data_one", userId).apply(); //对方用户id

                        // The host activity is finished right after Payway starts, so this popup
                        // isn't left underneath it.
                        PopActivityGray.startWithArgs(getActivity(), PopActivityGray.PopTypeEnum.Payway, arguments);
                        getActivity().finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // The fragment itself is the click listener for the close icon and the bottom bar;
        // widgetClick handles both ids.
        findView(R.id.img_close).setOnClickListener(this);
        findView(R.id.ll_bottom_container).setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void initData() {
        // The view event is logged with the user id before the recharge list is requested.
        UserManager.getInstance().postLog("diamond_pop",userId, null);
        // Made visible before the request and hidden again in onFinshed.
        progressBar.setVisibility(View.VISIBLE);
        ApiRequest.post("https://api.service.example/fee/fee_type",new MReqeust(), new MCallback() {
            @Override
            public void onFinshed() {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void success(String resp) {
                // A null parse result, or one with no diamond section, leaves costItems empty, so
                // the grid shows nothing.
                rechargeItem = Parsers.getRechargeItem(resp);
                if (null != rechargeItem && null != rechargeItem.getDiamond()) {
                    //把前三个设置成这三种数值，其它的扔掉
                    if (rechargeItem.getDiamond().getList().size() > 3) {
                        // Only the first three entries are kept; with five items, indexes 0 to 2
                        // are added and 3 and 4 are dropped.
                        costItems.addAll(rechargeItem.getDiamond().getList().subList(0, 3));
                    } else {
                        costItems.addAll(rechargeItem.getDiamond().getList());
                    }
                    // Preselects the first item whose recommend is 2. For recommend values [1, 2,
                    // 2], index 1 is chosen; when none match, index 0 stays selected.
                    int sel = 0;
                    for (int i = 0; i < costItems.size(); i++) {
                        if (costItems.get(i).getRecommend() == 2) {
                            sel = i;
                            break;
                        }
                    }
                    adapter.setSelectIndex(sel);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errType, String errorInfo) {
                // Only the base handling runs here; the progress bar is hidden in onFinshed.
                super.onError(errType, errorInfo);
            }
        });

        // The cached profile is used first; the network is asked only when no cached entry exists.
        PersonCenterItem centerItem = UserManager.getInstance().fetchCachedOtherUserInfo(userId);
        if (null != centerItem) {
            RequestOptions requestOptions = new RequestOptions().priority(Priority.HIGH);
            // The placeholder image loads the avatar URL with "!20-20" appended, while avatar gets
            // the request built by AppUtil.loadAvatar.
            Glide.with(this).load(centerItem.getUser_info().getAvatar()+ "!20-20").apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(avatarPlaceholder);
            RequestBuilder requestManager = AppUtil.loadAvatar(centerItem , Glide.with(this));
            requestManager.transition(DrawableTransitionOptions.withCrossFade()).into(avatar);
            // Concatenating with "" converts the age to a String for setText.
            age.setText(""+centerItem.getUser_info().getAge());
            // Region is preferred over country. When both are null or empty, the view is made
            // INVISIBLE, so it still keeps its space in the layout.
            if (null != centerItem.getUser_info().getRegion()&&centerItem.getUser_info().getRegion().length()>0) {
                country.setText(centerItem.getUser_info().getRegion());
                country.setVisibility(View.VISIBLE);
            } else if (null != centerItem.getUser_info().getCountry()&&centerItem.getUser_info().getCountry().length()>0) {
                country.setText(centerItem.getUser_info().getCountry());
                country.setVisibility(View.VISIBLE);
            } else {
                country.setVisibility(View.INVISIBLE);
            }
            nickname.setText(centerItem.getUser_info().getNickname());
            // Formats the video price with the default locale; a price of 60 shows as "60/min".
            price.setText(String.format(Locale.getDefault(), "%s/min", centerItem.getUser_info().getVideo_price()));

            String ss = String.format(Locale.getDefault(), "%s%s", "My name is ", centerItem.getUser_info().getNickname());
            SpannableString sStr = new SpannableString(ss);
            // The span starts at 11, the length of "My name is ", so only the nickname is colored.
            // For "Ana", characters 11 to 13 get the color.
            sStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4F96")),
                    11,
                    ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            dialogFirst.setText(sStr);
        } else {
            //异步请求
            UserManager.getInstance().requestOtherUserInfo(userId, new MCallback() {
                @Override
                public void success(String resp) {
                    PersonCenterItem centerItem = UserManager.getInstance().fetchCachedOtherUserInfo(userId);
                    if (null != centerItem) {
                        RequestOptions requestOptions = new RequestOptions().priority(Priority.HIGH);
                        Glide.with(PopRechargeDiamondFragment.this).load(centerItem.getUser_info().getAvatar()+"!20-20").apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(avatarPlaceholder);
                        RequestBuilder requestManager = AppUtil.loadAvatar(centerItem , Glide.with(PopRechargeDiamondFragment.this));
                        requestManager.transition(DrawableTransitionOptions.withCrossFade()).into(avatar);
                        age.setText(""+centerItem.getUser_info().getAge());
                        if (null != centerItem.getUser_info().getRegion()&&centerItem.getUser_info().getRegion().length()>0) {
                            country.setText(centerItem.getUser_info().getRegion());
                            country.setVisibility(View.VISIBLE);
                        } else if (null != centerItem.getUser_info().getCountry()&&centerItem.getUser_info().getCountry().length()>0) {
                            country.setText(centerItem.getUser_info().getCountry());
                            country.setVisibility(View.VISIBLE);
                        } else {
                            country.setVisibility(View.INVISIBLE);
                        }
                        nickname.setText(centerItem.getUser_info().getNickname());
                        price.setText(String.format(Locale.getDefault(), "%s/min", centerItem.getUser_info().getVideo_price()));

                        String ss = String.format(Locale.getDefault(), "%s%s", "My name is ", centerItem.getUser_info().getNickname());
                        SpannableString sStr = new SpannableString(ss);
                        sStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4F96")),
                                11,
                                ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        dialogFirst.setText(sStr);
                    }
                }
            });
        }

    }

    @Override
    public void widgetClick(View view) {
        // Ignores a click when DateUtil.currentTimeSeconds() has advanced by less than 1 since the
        // last handled click. The early return skips the update at the end, so repeated fast taps
        // don't push the window forward.
        if (DateUtil.currentTimeSeconds() - lastClickTime < 1) {
            return;
        }
        switch (view.getId()) {
            case R.id.img_close:
                if (getActivity() != null) {
                    // Back handling runs first, and RESULT_CANCELED is then set on the same
                    // activity.
                    getActivity().onBackPressed();
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }
                break;
            case R.id.ll_bottom_container:
                try {
                    // Uses the adapter's current selection, which initData preset from the
                    // recommend values. With an empty list, index 0 throws, and the catch below
                    // turns the press into a no-op.
                    RechargeItem.CostItemBean item = costItems.get(adapter.getSelectIndex());
                    if (getActivity() != null) {
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_desrelease", item.getFee_title()).apply();  //app内支付钻石接口返回的标题
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_des2release", item.getGift_desc()).apply(); //app内支付钻石接口返回的描述
                        // Pay type 2 as for a grid tap; the same keys are written, so the two
                        // blocks must stay in sync.
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("hy_pk_pay_typerelease", 2).apply();  //app内支付类型
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_type_idrelease", item.getFee_type_id()).apply();     //app内支付充值项的type对象id
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_gp_idrelease", item.getGp_product_id()).apply(); //app内支付充值项的谷歌商品id
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("start_act_data_one", userId).apply();              //对方用户id

                        // Same hand-off as a grid tap: Payway gets the original arguments and this
                        // activity finishes.
                        PopActivityGray.startWithArgs(getActivity(), PopActivityGray.PopTypeEnum.Payway, arguments);
                        getActivity().finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

        }
        // Recorded after every click that passes the check, whichever view it came from.
        lastClickTime = DateUtil.currentTimeSeconds();
    }


    @Override
    public String[] getNeededPermissions() {
        // An empty array means this popup asks for no runtime permissions, so
        // afterRequestPermission below has nothing to handle.
        return new String[0];
    }
    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }
}
