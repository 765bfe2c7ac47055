/*
 * Shows a VIP recharge pop-up built around another user's profile: a three-column grid of fee
 * entries fetched with template id 2, that user's avatar, age, country and name, a random line of
 * text, and the selected entry's description. initArgs reads the user id, initView swaps an empty
 * id for a configured or fixed default and binds the views, and initData uses both, so they must
 * run in that order. Profile data comes from the UserManager cache or, when it is absent, from a
 * request whose callback rereads the cache. Confirm stores the selected entry and the user id in
 * shared preferences, opens PopActivityGray in Payway mode with the original bundle and finishes
 * the host activity.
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

import androidx.annotation.Nullable;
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
import com.torvovio.newhiyou.app.main.mine.RechargeVIPAdapter3;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.network.request.vos.RechargeVos;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class PopRechargeVIPFragment2 extends BaseFragment {

    public RecyclerView rcView;
    public ProgressBar progressBar;
    public long lastClickTime;
    public RechargeVIPAdapter3 adapter;
    /**
     * Shared with the adapter built in initView; the request callback appends to it, and the
     * adapter's click positions and select index point into it.
     */
    public ArrayList<RechargeVos> rechargeVosList = new ArrayList<>();

    public TextView confirmButton;
    public Bundle mArgs;

    /**
     * Starts empty, is set from the bundle in initArgs, and is replaced in initView when it is
     * still null or empty.
     */
    public String userId = "";
    public ImageView placeholderImage, headerImage;
    public TextView ageText, countryText, nameText, hintText, descText;

    @Override
    public void initData() {
        UserManager.getInstance().postLog("vip_pop", userId, null);
        progressBar.setVisibility(View.VISIBLE);
        MReqeust paramRequest = new MReqeust();
        // Requests the fee list for template 2; the callback fills the grid and shows the
        // recommended item's description.
        paramRequest.addParam("template_id", "2");
        ApiRequest.post("https://api.app.example/fee/fee_type2", paramRequest, new MCallback() {
            public void onError(int code, String error) {
                super.onError(code, error);
            }
            public void onFinshed() {
                progressBar.setVisibility(View.INVISIBLE);
            }
            public void success(String result) {
                List<RechargeVos> rechargeVos = Parsers.getRechargeList(result);
                // A null or empty list leaves the grid, the selection and the description text
                // untouched.
                if (rechargeVos != null && rechargeVos.size() > 0) {
                    rechargeVosList.addAll(rechargeVos);
                    int index = 0;
                    // The first entry with recommend 2 is preselected and its fee description
                    // shown; with none, entry 0 is selected but descText keeps its layout text
                    // until an item is tapped.
                    for(int i = 0; i < rechargeVosList.size(); i ++) {
                        RechargeVos vos = rechargeVosList.get(i);
                        if(vos.getRecommend() == 2) {
                            descText.setText(vos.getFee_desc());
                            index = i;
                            break;
                        }
                    }
                    adapter.setSelectIndex(index);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Reads whatever profile is already cached for userId, and a null result sends control to
        // the request branch below.
        PersonCenterItem userItem = UserManager.getInstance().fetchCachedOtherUserInfo(userId);

        // Random line for the second dialog bubble
        int temp = new Random().nextInt(9) + 3;
        String dialogContent2 = "";
        switch (temp) {
            case 3:
                dialogContent2 = "I feel lost and lonely in a strange town alone.";
                break;
            case 4:
                dialogContent2 = "I've always been petrified of being alone.";
                break;
            case 5:
                dialogContent2 = "Never in her life had she felt so alone, so abandoned.";
                break;
            case 6:
                dialogContent2 = "I am lonely and I am hurting.";
                break;
            case 7:
                dialogContent2 = "Since had you, my life is on longer lonely.";
                break;
            case 8:
                dialogContent2 = "I am lonely without you.";
                break;
            case 9:
                dialogContent2 = "You are not alone, we are here with you.";
                break;
            case 10:
                dialogContent2 = "I was so lonely till you came to me.";
                break;
            case 11:
                dialogContent2 = "See you are not alone.";
                break;
        }
        hintText.setText(dialogContent2);

        if(userItem != null) {
            RequestOptions options = new RequestOptions().priority(Priority.HIGH);
            DrawableTransitionOptions brProgress = DrawableTransitionOptions.withCrossFade();
            // The suffixed avatar URL goes into the placeholder view at high priority, while
            // AppUtil.loadAvatar fills the main header view, and both fade in.
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(this).load(userItem.getUser_info().getAvatar() + "!20-20");
            thumbnailRequest.apply(options);
            thumbnailRequest.transition(brProgress);
            thumbnailRequest.into(placeholderImage);

            brProgress = DrawableTransitionOptions.withCrossFade();
            RequestBuilder<Drawable> requestBuilder = AppUtil.loadAvatar(userItem, Glide.with(this));
            requestBuilder.transition(brProgress);
            requestBuilder.into(headerImage);

            ageText.setText("" + userItem.getUser_info().getAge());
            countryText.setText(userItem.getUser_info().getCountry());
            // An empty country hides the view with INVISIBLE, which keeps its space in the layout.
            if (userItem.getUser_info().getCountry().length() <= 0) {
                countryText.setVisibility(View.INVISIBLE);
            }
            String dialogContent = String.format(Locale.getDefault(), "%s%s", "My name is ", userItem.getUser_info().getNickname());
            SpannableString ss1 = new SpannableString(dialogContent);
            // Start index 11 is the length of the text before the nickname, so the colour covers
            // only the nickname; for the nickname Ann the span runs from 11 to 14.
            ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4F96")), 11, dialogContent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            nameText.setText(ss1);
        } else {
            UserManager.getInstance().requestOtherUserInfo(userId, new MCallback() {
                @Override
                public void success(String result) {
                    // Rereads the cache instead of parsing result, and if the entry is still null
                    // the profile views keep their layout values.
                    PersonCenterItem userItem = UserManager.getInstance().fetchCachedOtherUserInfo(userId);
                    if(userItem != null) {
                        RequestOptions options = new RequestOptions().priority(Priority.HIGH);
                        DrawableTransitionOptions brProgress = DrawableTransitionOptions.withCrossFade();
                        // Inside the anonymous callback, this refers to the MCallback, so the
                        // fragment is named explicitly for Glide.
                        RequestBuilder<Drawable> thumbnailRequest = Glide.with(PopRechargeVIPFragment2.this).load(userItem.getUser_info().getAvatar() + "!20-20");
                        thumbnailRequest.apply(options);
                        thumbnailRequest.transition(brProgress);
                        thumbnailRequest.into(placeholderImage);

                        brProgress = DrawableTransitionOptions.withCrossFade();
                        RequestBuilder<Drawable> requestBuilder = AppUtil.loadAvatar(userItem, Glide.with(PopRechargeVIPFragment2.this));
                        requestBuilder.transition(brProgress);
                        requestBuilder.into(headerImage);

                        ageText.setText("" + userItem.getUser_info().getAge());
                        countryText.setText(userItem.getUser_info().getCountry());
                        if (userItem.getUser_info().getCountry().length() <= 0) {
                            countryText.setVisibility(View.INVISIBLE);
                        }
                        String dialogContent = String.format(Locale.getDefault(), "%s%s", "My name is ", userItem.getUser_info().getNickname());
                        SpannableString ss1 = new SpannableString(dialogContent);
                        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4F96")), 11, dialogContent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        nameText.setText(ss1);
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
        return new String[0];
    }

    @Override
    public void initArgs(Bundle bundle) {
        this.mArgs = bundle;

        if(bundle != null) {
            try {
                // A missing key can leave userId null here, which initView then treats like an
                // empty id.
                userId = bundle.getString("start_act_data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_recharge_vip;
    }

    @Override
    public void initView() {
        // With no usable id, the configured default user is taken; if no config is loaded yet, a
        // fixed id is used for this pop-up and a config request is started with no callback.
        if(userId == null || userId.length() <= 0) {
            if(UserManager.getInstance().appConfigVos != null) {
                userId = UserManager.getInstance().appConfigVos.getVip_default_user();
            } else {
                userId = "11325";
                UserManager.getInstance().requestAppConfig(null);
            }
        }

        placeholderImage = findView(R.id.img_header_placeholder);
        headerImage = findView(R.id.img_header);

        ageText = findView(R.id.tv_age);
        countryText = findView(R.id.tv_country);
        nameText = findView(R.id.tv_dialog1);
        hintText = findView(R.id.tv_dialog2);
        descText = findView(R.id.tv_dialog3);

        progressBar = findView(R.id.progressbar);
        rcView = findView(R.id.rc_view);
        rcView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new RechargeVIPAdapter3(rechargeVosList);
        adapter.setOnItemClickListener(new RechargeVIPAdapter3.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap only changes the shown description, and preferences are written only when
                // confirm is pressed.
                RechargeVos costItem = rechargeVosList.get(position);
                descText.setText(costItem.getFee_desc());
            }
        });
        rcView.setAdapter(adapter);

        findView(R.id.img_close).setOnClickListener(this);

        confirmButton = findView(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void widgetClick(View v) {
        // A click whose current time is less than 1 above the last accepted one is dropped, the
        // same guard PopRechargeVIPFragment uses.
        if(DateUtil.currentTimeSeconds() - lastClickTime < 1) {
            return;
        }

        switch (v.getId()) {
            case R.id.img_close:
                if(getActivity() != null) {
                    getActivity().onBackPressed();
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }
                break;
            case R.id.tv_confirm:
                try {
                    // An empty list or an out-of-range select index makes get throw, and the catch
                    // only prints it, so nothing is saved or opened.
                    RechargeVos costItem = rechargeVosList.get(adapter.getSelectIndex());
                    if(getActivity() != null) {
                        // Subtitle and symbol money fill the same description and price keys that
                        // PopRechargeVIPFragment fills from fee title and current money.
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_desrelease", costItem.getSubtitle()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_des2release", costItem.getGift_desc()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_pricerelease", costItem.getSymbol_money()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("hy_pk_pay_typerelease", 0).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_type_idrelease", costItem.getFee_type_id()).apply();
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("hy_pk_pay_gp_idrelease", costItem.getGp_product_id()).apply();
                        // The user id is saved as well, under its own key, next to the payment
                        // fields.
                        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putString("start_act_data_one", userId).apply();
                        PopActivityGray.startWithArgs(getActivity(), PopActivityGray.PopTypeEnum.Payway, mArgs);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Set after every click that passed the guard, whatever its id, because it sits outside
        // the switch.
        lastClickTime = DateUtil.currentTimeSeconds();
    }
}
