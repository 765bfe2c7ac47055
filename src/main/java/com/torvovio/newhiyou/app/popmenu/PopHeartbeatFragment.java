/*
 * Intimacy popup between the current user and another user whose id arrives in the launch
 * arguments. initData asks the server for the intimacy between the two ids, then fills four titles
 * and adds one text row per privilege string. Meanwhile it shows the current user's avatar and the
 * other user's avatar, first from UserManager's cache and again after a fresh profile request. No
 * click listener is set here, and widgetClick handles no ids.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.IntimacyVos;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.user.UserManager;

import de.hdodenhof.circleimageview.CircleImageView;

public class PopHeartbeatFragment extends BaseFragment {

    public String otherUserId;
    public CircleImageView selfAvatar, otherAvatar;
    public TextView title1View, title2View, title3View, title4View;
    public LinearLayout privilegeLayout;

    @Override
    public void initArgs(Bundle bundle) {
        if (bundle != null) {
            otherUserId = bundle.getString("start_act_data");
        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_heartbeat;
    }

    @Override
    public void initView() {
        selfAvatar = (CircleImageView) findView(R.id.img_self);
        otherAvatar = (CircleImageView) findView(R.id.img_other);

        title1View = (TextView) findView(R.id.tv_title1);
        title2View = (TextView) findView(R.id.tv_title2);
        title3View = (TextView) findView(R.id.tv_title3);
        title4View = (TextView) findView(R.id.tv_title4);
        privilegeLayout = (LinearLayout) findView(R.id.ll_v);
    }

    @Override
    public void initData() {
        MReqeust mReqeust = new MReqeust();
        // AppUtil.addUserParam fills from_user, and the passed id goes in as to_user.
        AppUtil.addUserParam(mReqeust, "from_user");
        mReqeust.addParam("to_user", otherUserId);
        ApiRequest.post("https://api.app.example/user/getIntimacy", mReqeust, new MCallback() {
            @Override
            public void success(String json) {
                // A null or empty body, or one that Parsers cannot turn into IntimacyVos, leaves
                // the layout's default titles.
                if (json != null && json.length() > 0) {
                    IntimacyVos intimacyVos = Parsers.getIntimacyVos(json);
                    if (intimacyVos != null) {
                        title1View.setText(intimacyVos.getTitle1());
                        title2View.setText(intimacyVos.getTitle2());
                        title3View.setText(intimacyVos.getTitle3());
                        title4View.setText(intimacyVos.getTitle4());
                        // getContext() is checked because the reply may arrive after the fragment
                        // has detached. Each privilege string becomes its own centered, full-width
                        // row at 13sp, appended without clearing earlier rows.
                        if (getContext() != null && intimacyVos.getPrivilege() != null && intimacyVos.getPrivilege().size() > 0) {
                            for (String item : intimacyVos.getPrivilege()) {
                                TextView textView = new TextView(getContext());
                                textView.setText(item);
                                textView.setTextColor(Color.parseColor("#646464"));
                                textView.setTextSize(13);
                                textView.setGravity(Gravity.CENTER);
                                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                privilegeLayout.addView(textView);

                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }

            @Override
            public void onFinshed() {
            }
        });
        // Assumes UserManager has a current user, because getUser() is dereferenced without a null
        // check.
        Glide.with(HiyouApplication.getInstance()).load(UserManager.getInstance().getUser().getAvatar()).into(selfAvatar);
        // A one-element array lets the anonymous callback below replace the profile, since inner
        // classes can only capture effectively final locals.
        final PersonCenterItem[] infos = {UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(otherUserId))};
        if (infos[0] != null && infos[0].getUser_info() != null && infos[0].getUser_info().getAvatar() != null && infos[0].getUser_info().getAvatar().length() > 0) {
            RequestManager requestManager = Glide.with(HiyouApplication.getInstance());
            AppUtil.loadAvatar(infos[0], requestManager).into(otherAvatar);
        }
        // The profile is requested even on a cache hit, so the avatar loads again from fresh data
        // when the reply succeeds.
        UserManager.getInstance().requestOtherUserInfo(String.valueOf(otherUserId), new MCallback() {
            @Override
            public void success(String json) {
                // The profile is read back from UserManager's cache rather than from json.
                infos[0] = UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(otherUserId));
                if (infos[0] != null && infos[0].getUser_info() != null && infos[0].getUser_info().getAvatar() != null && infos[0].getUser_info().getAvatar().length() > 0) {
                    RequestManager requestManager = Glide.with(HiyouApplication.getInstance());
                    AppUtil.loadAvatar(infos[0], requestManager).into(otherAvatar);
                }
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
    public void widgetClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
