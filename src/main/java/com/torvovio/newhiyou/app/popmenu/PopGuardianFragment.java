/*
 * Guardian popup that shows the other user's avatar and name beside the current guardian, whose
 * details arrive as a FriendVos argument. It also shows a tip with the diamond amount needed to
 * overtake that guardian. The other user's profile comes from UserManager's cache, or from a
 * network request when nothing is cached. Confirm returns result 4206 and finishes the host
 * activity, while either cancel button backs out.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.vos.FriendVos;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.user.UserManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

/**
 * Popup showing what the other user needs to spend to become someone's guardian; the layout
 * changes for an anchor (is_zhubo 2).
 */
public class PopGuardianFragment extends BaseFragment {

    public String otherUserId;
    public FriendVos friendInfo;
    public CircleImageView otherAvatar, guardianAvatar;
    public TextView otherNameView, guardianNameView, tipView;
    public PersonCenterItem otherUserInfo;

    @Override
    public void initArgs(Bundle bundle) {
        if (bundle != null) {
            otherUserId = bundle.getString("start_act_data");
            // Either key may be absent. A missing id is then looked up as the text "null", since
            // String.valueOf turns a null reference into that string.
            friendInfo = (FriendVos) bundle.getSerializable("start_act_data_one");
        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_guardian;
    }

    @Override
    public void initView() {
        otherAvatar = (CircleImageView) findView(R.id.img_other);
        otherNameView = (TextView) findView(R.id.tv_other);
        guardianAvatar = (CircleImageView) findView(R.id.img_guardian);
        guardianNameView = (TextView) findView(R.id.name_guardian);
        tipView = (TextView) findView(R.id.tv_tip);
        findView(R.id.tv_cancel).setOnClickListener(this);
        findView(R.id.tv_cancel2).setOnClickListener(this);
        findView(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void initData() {
        refreshUserInfo();
    }

    public void refreshUserInfo() {
        // An anchor (is_zhubo 2) sees only the single cancel button and no spend tip.
        if (AppUtil.getAnchorStatus() == 2) {
            findView(R.id.tv_cancel).setVisibility(View.GONE);
            findView(R.id.tv_confirm).setVisibility(View.GONE);
            findView(R.id.tv_cancel2).setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
        }
        // The cache is checked first, and a hit fills the avatar and name at once with no request.
        otherUserInfo = UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(otherUserId));
        if (otherUserInfo != null) {
            // Avatar and name are set only when the avatar string is non-empty, so a profile
            // without one leaves both at the layout defaults.
            if (otherUserInfo.getUser_info() != null && otherUserInfo.getUser_info().getAvatar() != null && otherUserInfo.getUser_info().getAvatar().length() > 0) {
                RequestManager requestManager = Glide.with(HiyouApplication.getInstance());
                AppUtil.loadAvatar(otherUserInfo, requestManager).into(otherAvatar);
                otherNameView.setText(otherUserInfo.getUser_info().getNickname());
            }
        } else {

            // On a cache miss the profile is requested, and on success it is looked up in the
            // cache again instead of being taken from json.
            UserManager.getInstance().requestOtherUserInfo(String.valueOf(otherUserId), new MCallback() {
                @Override
                public void success(String json) {
                    otherUserInfo = UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(otherUserId));
                    if (otherUserInfo != null) {
                        // This branch accepts an empty avatar string, unlike the cached branch
                        // above.
                        if (otherUserInfo.getUser_info() != null && otherUserInfo.getUser_info().getAvatar() != null) {
                            RequestManager requestManager = Glide.with(HiyouApplication.getInstance());
                            AppUtil.loadAvatar(otherUserInfo, requestManager).into(otherAvatar);
                            otherNameView.setText(otherUserInfo.getUser_info().getNickname());
                        }
                    }
                }
            });
        }
        if (friendInfo != null) {
            Glide.with(HiyouApplication.getInstance()).load(friendInfo.getAvatar()).into(guardianAvatar);
            guardianNameView.setText(friendInfo.getNickname());
        }
        // The tip is computed once, with whatever otherUserInfo holds at this point, and the
        // request callback does not recompute it. Example: a guardian spend of 120.5 and the other
        // user's spend of 100 give 120.5 - 100 + 1.0 = 21.50 in the text.
        if (otherUserInfo != null && otherUserInfo.getUser_info() != null && friendInfo != null)
            tipView.setText(String.format(Locale.getDefault(), "Gift of %.2f diamond can be his guardian", friendInfo.getSpend() - otherUserInfo.getUser_info().getSpend() + 1.0));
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
            case R.id.tv_confirm:
                if (getActivity() != null) {
                    // Confirm reports result 4206 and finishes directly, while cancel goes through
                    // onBackPressed.
                    getActivity().setResult(4206);
                    getActivity().finish();
                }
                break;
            case R.id.tv_cancel:
            case R.id.tv_cancel2:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
        }
    }

}
