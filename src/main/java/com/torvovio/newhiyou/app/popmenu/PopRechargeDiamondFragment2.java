/*
 * Shows a diamond recharge popup about another user: it loads up to three diamond fee options into
 * a three-column grid and fills in that user's avatar, age, place, name and per-minute price.
 * initArgs reads the user id and tip text, and initView fills in defaults, binds the views and
 * builds the adapter over typeList. initData then posts the fee request and fetches the user; it
 * uses the adapter and spinner that initView creates, so initView has to run first. The profile
 * comes from UserManager's cache, or is requested and then read back from that cache. Choosing an
 * option, by tapping a grid item or the bottom bar, writes that option's fields to the
 * sp_hiyou_userrelease preferences, opens PopActivityGray as the Payway popup with the same
 * arguments, and finishes the host activity.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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

public class PopRechargeDiamondFragment2 extends BaseFragment {

    public ImageView imgHeaderPlaceholder;
    public ImageView imgHeader;
    public TextView tvName;
    public TextView tvAge;
    public TextView tvCountry;
    public TextView tvDialog1;
    /**
     * Id of the user shown; it is null after initArgs if the bundle lacks the key, and initView
     * replaces it when it is null or empty.
     */
    public String userId="";
    /**
     * Text for tvTip; initView falls back to a fixed message when it is null or empty.
     */
    public String tipData="";
    public TextView tvTip;
    public RechargeDiamondsAdapter4 adapter;
    /**
     * Time, in DateUtil seconds, of the last handled click; it starts at 0, so the first click
     * gets past the check in widgetClick.
     */
    public long lastClickTime;
    public ProgressBar progressBar;
    public TextView tvPrice;
    public RecyclerView rcView;
    public RechargeItem rechargeItem;
    /**
     * Fee options shown in the grid, at most three once the fee request succeeds; this is the list
     * passed to the adapter, and both click paths index it with the adapter's positions.
     */
    public ArrayList<RechargeItem.CostItemBean> typeList = new ArrayList<>();
    /**
     * Launch bundle kept as received and passed on unchanged to PopActivityGray.
     */
    public Bundle args;

    @Override
    public void initData() {
        UserManager.getInstance().postLog("diamond_pop", userId, null);
        progressBar.setVisibility(View.VISIBLE);
        // The spinner shown just above is hidden in onFinshed; only the success callback fills
        // typeList, so the grid stays empty until the request succeeds.
        ApiRequest.post("https://api.app.example/fee/fee_type", new MReqeust(), new MCallback() {
            @Override
            public void success(String s) {
                rechargeItem = Parsers.getRechargeItem(s);
                // A response with no diamond section leaves the grid empty and the selection
                // untouched.
                if (rechargeItem == null|| rechargeItem.getDiamond()==null)return;
                // Caps the grid at three entries, one row of the three-column layout: a list of
                // five keeps items 0, 1 and 2, while a list of two is added whole.
                if(rechargeItem.getDiamond().getList().size()>3){
                    typeList.addAll(rechargeItem.getDiamond().getList().subList(0,3));
                }else{
                    typeList.addAll(rechargeItem.getDiamond().getList());
                }
                // Preselects the first option whose recommend value is 2, or index 0 if none has
                // it; for example, recommend values 1, 2, 2 select index 1.
                int j=0;
                for (int i = 0; i < typeList.size(); i++) {
                    if(typeList.get(i).getRecommend()==2){
                        j=i;
                        break;
                    }
                }
                adapter.setSelectIndex(j);
                adapter.notifyDataSetChanged();


            }

            @Override
            public void onFinshed() {
                // INVISIBLE rather than GONE keeps the spinner's space in the layout.
                progressBar.setVisibility(View.INVISIBLE) ;
            }

            @Override
            public void onError(int error_code, String msg) {
                super.onError(error_code, msg);

            }
        });

        // Uses the cached profile when there is one; otherwise it requests the profile and, on
        // success, reads it back from the cache and fills the same views in the same way.
        PersonCenterItem personCenterItem = UserManager.getInstance().fetchCachedOtherUserInfo(userId);
        if (personCenterItem != null) {
            RequestOptions options = new RequestOptions().priority(Priority.HIGH);
            // The small variant loads into the placeholder view so something shows while the full
            // avatar from AppUtil.loadAvatar loads over it.
            RequestBuilder<Drawable> built1 = Glide.with(this).load(personCenterItem.getUser_info().getAvatar() + "!20-20");
            built1.apply(options);
            built1.transition(DrawableTransitionOptions.withCrossFade());
            built1.into(imgHeaderPlaceholder);
            RequestBuilder<Drawable> builder = AppUtil.loadAvatar(personCenterItem, Glide.with(this));
            builder.transition(DrawableTransitionOptions.withCrossFade());
            builder.into(imgHeader);
            // The empty-string prefix turns the age value into text for setText.
            tvAge.setText("" + personCenterItem.getUser_info().getAge());
            // Shows the region when it is non-empty, otherwise the country when that is non-empty,
            // otherwise hides the label with INVISIBLE so the row keeps its width.
            if (personCenterItem.getUser_info().getRegion() != null && personCenterItem.getUser_info().getRegion().length() > 0) {
                tvCountry.setText(personCenterItem.getUser_info().getRegion());
                tvCountry.setVisibility(View.VISIBLE);
            } else if (personCenterItem.getUser_info().getCountry() != null && personCenterItem.getUser_info().getCountry().length() > 0) {
                tvCountry.setText(personCenterItem.getUser_info().getCountry());
                tvCountry.setVisibility(View.VISIBLE);
            } else {
                tvCountry.setVisibility(View.INVISIBLE);
            }
            tvName.setText(personCenterItem.getUser_info().getNickname());

            // The price is formatted with %s, so it prints as the value's string form followed by
            // /min; for example, 60 becomes 60/min.
            tvPrice.setText(String.format(Locale.getDefault(),"%s/min",personCenterItem.getUser_info().getVideo_price()));
            String endValue = String.format(Locale.getDefault(), "%s%s", "My name is ", personCenterItem.getUser_info().getNickname());
            SpannableString spannableString = new SpannableString(endValue);
            //设置文字前景色
            ForegroundColorSpan endColorSpan = new ForegroundColorSpan(Color.parseColor("#FF4F96"));
            // Start 11 is the length of "My name is ", so only the nickname gets the pink colour;
            // for the nickname Ann the span covers 11 to 14.
            spannableString.setSpan(endColorSpan, 11, endValue.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvDialog1.setText(spannableString);
        }else{
            // Only success is overridden here, and it reads the profile from the cache rather than
            // from s.
            UserManager.getInstance().requestOtherUserInfo(userId, new MCallback() {
                @Override
                public void success(String s) {
                    PersonCenterItem personCenterItem =UserManager.getInstance().fetchCachedOtherUserInfo(userId);
                    // If the cache still holds nothing for userId, nothing on screen changes.
                    if (personCenterItem != null) {
                        RequestOptions options = new RequestOptions().priority(Priority.HIGH);
                        RequestBuilder<Drawable> built1 = Glide.with(PopRechargeDiamondFragment2.this).load(personCenterItem.getUser_info().getAvatar() + "!20-20");
                        built1.apply(options);
                        built1.transition(DrawableTransitionOptions.withCrossFade());
                        built1.into(imgHeaderPlaceholder);
                        RequestBuilder<Drawable> builder = AppUtil.loadAvatar(personCenterItem, Glide.with(PopRechargeDiamondFragment2.this));
                        builder.transition(DrawableTransitionOptions.withCrossFade());
                        builder.into(imgHeader);
                        tvAge.setText("" + personCenterItem.getUser_info().getAge());
                        if (personCenterItem.getUser_info().getRegion() != null && personCenterItem.getUser_info().getRegion().length() > 0) {
                            tvCountry.setText(personCenterItem.getUser_info().getRegion());
                            tvCountry.setVisibility(View.VISIBLE);
                        } else if (personCenterItem.getUser_info().getCountry() != null && personCenterItem.getUser_info().getCountry().length() > 0) {
                            tvCountry.setText(personCenterItem.getUser_info().getCountry());
                            tvCountry.setVisibility(View.VISIBLE);
                        } else {
                            tvCountry.setVisibility(View.INVISIBLE);
                        }
                        tvName.setText(personCenterItem.getUser_info().getNickname());

                        tvPrice.setText(String.format(Locale.getDefault(),"%s/min",personCenterItem.getUser_info().getVideo_price()));
                        String endValue = String.format(Locale.getDefault(), "%s%s", "My name is ", personCenterItem.getUser_info().getNickname());
                        SpannableString spannableString = new SpannableString(endValue);
                        //设置文字前景色
                        ForegroundColorSpan endColorSpan = new ForegroundColorSpan(Color.parseColor("#FF4F96"));
                        spannableString.setSpan(endColorSpan, 11, endValue.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tvDialog1.setText(spannableString);
                    }

                }
            });

        }

    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public String[] getNeededPermissions() {
        // No permissions are needed, so afterRequestPermission has nothing to handle.
        return new String[0];
    }

    @Override
    public void initArgs(Bundle bundle) {
        // Kept even when it is null, so the same bundle, or null, goes on to the Payway popup.
        args=bundle;
        if(bundle!=null){

            // A missing key gives null rather than throwing; initView replaces null or empty
            // values.
            try {
                userId=bundle.getString("start_act_data");
                tipData=bundle.getString("start_act_data_one");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_recharge_diamond2;
    }

    @Override
    public void initView() {
        // An empty or missing id falls back to the app config's default user; if no config is
        // loaded yet, a fixed id is used and a config request is started with no callback, so this
        // popup keeps the fixed id.
        if(userId==null||userId.length()<=0){
            if(UserManager.getInstance().appConfigVos!=null){
                userId=UserManager.getInstance().appConfigVos.getVip_default_user();
            }else{
                userId="11325";
                UserManager.getInstance().requestAppConfig(null);
            }
        }

        if(tipData==null||tipData.length()<=0) {
            tipData = "Only sufficient balance \n can do this method";
        }

        imgHeaderPlaceholder = (ImageView) findView(R.id.img_header_placeholder);
        imgHeader = (ImageView) findView(R.id.img_header);
        tvName = (TextView) findView(R.id.tv_name);
        tvAge = (TextView) findView(R.id.tv_age);
        tvCountry = (TextView) findView(R.id.tv_country);
        tvDialog1 = (TextView) findView(R.id.tv_dialog1);
        TextView tvDialog2 = (TextView) findView(R.id.tv_dialog2);
        tvPrice = (TextView) findView(R.id.tv_price);
        tvTip= (TextView) findView(R.id.tv_tip);
        tvTip.setText(tipData);
        progressBar=(ProgressBar)findView(R.id.progressbar);
        rcView=(RecyclerView)findView(R.id.rc_view);
        // Three columns, matching the three-item cap applied in initData.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(),3);
        rcView.setLayoutManager( linearLayoutManager);
        adapter = new RechargeDiamondsAdapter4(typeList);
        adapter.setOnItemClickListener(new RechargeDiamondsAdapter4.OnItemClickListener() {
            @Override
            public void onItemClick( int position) {
                try {
                    // The position indexes typeList directly; a position past its end throws and
                    // is caught, so the tap does nothing.
                    RechargeItem.CostItemBean typeBean=typeList.get(position);
                    if(getActivity()!=null){
                        // Each key gets its own edit and apply() in the sp_hiyou_userrelease file;
                        // userId is later stored under start_act_data_one, the same key name that
                        // initArgs reads tipData from in the bundle.
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_desrelease",typeBean.getFee_title()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_des2release",typeBean.getGift_desc()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_pricerelease",typeBean.getMoney_curr()).apply();
                        // Tapping a grid item records pay type 2 (diamonds), as the bottom button
                        // does; the other stored fields are the same.
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("hy_pk_pay_typerelease",2).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_type_idrelease",typeBean.getFee_type_id()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_gp_idrelease",typeBean.getGp_product_id()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("start_act_data_one",userId).apply();
                        // The Payway popup is started before this activity finishes, with the same
                        // launch bundle.
                        PopActivityGray.startWithArgs(getActivity(),PopActivityGray.PopTypeEnum.Payway,args);
                        getActivity().finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        rcView.setAdapter(adapter);

        findView(R.id.img_close).setOnClickListener(this);
        findView(R.id.ll_bottom_container).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void widgetClick(View v) {
        // Drops a click that comes less than one DateUtil second after the last handled one: with
        // lastClickTime at 100, a click at 100 is ignored and a click at 101 goes through.
        if (DateUtil.currentTimeSeconds() - lastClickTime < 1) {
            return;
        }

        switch (v.getId()) {
            case R.id.img_close: {
                if(getActivity()!=null){
                    // Goes back first, then sets RESULT_CANCELED on the same activity.
                    getActivity().onBackPressed();
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }
                break;
            }
            case R.id.ll_bottom_container: {
                try {
                    // Uses the adapter's selected index, which initData sets to the recommended
                    // option; while typeList is still empty, the get throws, is caught, and
                    // nothing opens.
                    RechargeItem.CostItemBean costItemBean=typeList.get(adapter.getSelectIndex());
                    if(getActivity()!=null){
                        // Unlike a grid tap, this path writes no hy_pk_pay_pricerelease value, so
                        // any earlier value stays.
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_desrelease",costItemBean.getFee_title()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_des2release",costItemBean.getGift_desc()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("hy_pk_pay_typerelease",2).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_type_idrelease",costItemBean.getFee_type_id()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_gp_idrelease",costItemBean.getGp_product_id()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("start_act_data_one",userId).apply();
                        PopActivityGray.startWithArgs(getActivity(),PopActivityGray.PopTypeEnum.Payway,args);

                        getActivity().finish();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
            }

        }
        // Recorded after every click that passes the check, including one whose try block failed,
        // so both buttons share one cool-down.
        lastClickTime = DateUtil.currentTimeSeconds();
    }

}
