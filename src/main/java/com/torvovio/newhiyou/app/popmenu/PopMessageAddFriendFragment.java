/*
 * Shows a paid add-friend prompt whose text gives the coin fee from the cached app config.
 * Confirming runs a chain of steps: a daily limit check for non-VIP users, then a coin balance
 * check, then the relation request. Each step reads UserManager.getInstance().appConfigVos; when
 * it is null, the step requests the config first and repeats the same check in the callback, and
 * if the config is still null afterwards nothing happens. The target user id comes from a shared
 * preference, not from fragment arguments. A successful request raises a per-day counter in
 * SharedPreferences, refreshes the user info, posts AddFriendEvent and closes the screen.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.message.AddFriendEvent;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;
import com.torvovio.newhiyou.app.util.KKToast;

import org.greenrobot.eventbus.EventBus;

public class PopMessageAddFriendFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The arguments bundle is empty, and initArgs ignores it, so nothing is passed in this way.
     */
    public static PopMessageAddFriendFragment newInstance() {

        Bundle args = new Bundle();
        PopMessageAddFriendFragment fragment = new PopMessageAddFriendFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public TextView tipView;
    /**
     * Set only when tv_ok is clicked and read afterwards by checkCoinBalance and
     * sendFriendRequest, so calling either of them before a click sees null.
     */
    public String targetUserId;

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int initLayout() {
        return R.layout.dialog_message_add_friend_pay;
    }

    @Override
    public void initView() {

        tipView = (TextView) findView(R.id.tv_tip);
        findView(R.id.tv_ok).setOnClickListener(this);
        findView(R.id.tv_later).setOnClickListener(this);
    }

    @Override
    public void initData() {

        if (UserManager.getInstance().appConfigVos != null) {

            // The empty-string prefix turns the numeric fee into text before it is joined with the
            // fixed sentence parts.
            String tipString = AppUtil.concat("With only ","" + UserManager.getInstance().appConfigVos.getAdd_friend_fee()+" coins"," , you can add him/her to your friend list and start chatting.He/She is waiting for you~");

            SpannableString spannableString = new SpannableString(tipString);
            tipView.setText(spannableString);
        } else {
            // When the config is not loaded yet, it is fetched and the same text is built in the
            // callback; if the config is still null, the tip keeps whatever the layout defines.
            UserManager.getInstance().requestAppConfig(new MCallback() {
                @Override
                public void success(String userJosn) {

                    if (UserManager.getInstance().appConfigVos != null) {

                        String tipString = AppUtil.concat("With only ","" + UserManager.getInstance().appConfigVos.getAdd_friend_fee()+" coins"," , you can add him/her to your friend list and start chatting.He/She is waiting for you~");

                        SpannableString spannableString = new SpannableString(tipString);
                        tipView.setText(spannableString);
                    }
                }
            });
        }
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {

            case R.id.tv_later:
                // Closing goes through the activity's back handling, so the fragment must still be
                // attached.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }

                break;
            case R.id.tv_ok:
                // Falls back to an empty string when no target id has been stored, and that empty
                // value is then sent as to_user.
                targetUserId = AppUtil.getPrefString("sp_hiyou_userrelease", 0, "hy_pk_add_friend_user_idrelease", "");


                // Only a non-VIP user (is_vip 0) is metered by the daily limit; anyone else goes
                // straight to the coin check.
                if (AppUtil.getVipStatus() == 0) {

                    SharedPreferences sharedPreferences = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
                    // The key is a fixed prefix plus today's date string, so each day reads a
                    // fresh key and starts from the default 0; sendFriendRequest writes to the
                    // same key.
                    int limitCount = sharedPreferences.getInt(AppUtil.newBuilder("sp_hiyou_user_config_datareleasesp_hiyou_user_config_data_add_friend_limitrelease").append(DateUtil.todayDateString()).toString(),0);

                    if (UserManager.getInstance().appConfigVos != null) {

                        // Strictly less than: with a limit of 3, a count of 2 proceeds to the coin
                        // check, while a count of 3 opens the VIP recharge popup.
                        if (limitCount < UserManager.getInstance().appConfigVos.getAdd_friend_limit()) {

                            PopMessageAddFriendFragment.this.checkCoinBalance();
                        } else {
                            Bundle args = new Bundle();
                            args.putString("start_act_data", targetUserId);

                            args.putString("start_act_data_two", "Only VIP can add friends");
                            // The VIP popup receives the target id and a message, and a toast is
                            // shown as well.
                            PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.RechargeVIP5, args);
                            KKToast.show("Reach the limit, VIP can use all functions",2);
                        }
                    } else {
                        // limitCount was read before this request and is not read again, so the
                        // callback compares that earlier value with the freshly loaded limit.
                        UserManager.getInstance().requestAppConfig(new MCallback() {
                            @Override
                            public void success(String userJosn) {

                                if (UserManager.getInstance().appConfigVos != null) {

                                    if (limitCount < UserManager.getInstance().appConfigVos.getAdd_friend_limit()) {

                                        PopMessageAddFriendFragment.this.checkCoinBalance();
                                    } else {
                                        Bundle args = new Bundle();
                                        args.putString("start_act_data", targetUserId);

                                        args.putString("start_act_data_two", "Only VIP can add friends");
                                        PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.RechargeVIP5, args);
                                        KKToast.show("Reach the limit, VIP can use all functions",2);
                                    }
                                }
                            }
                        });
                    }
                } else {

                    PopMessageAddFriendFragment.this.checkCoinBalance();
                }

                break;
        }
    }



    /**
     * Strictly less than means a balance equal to the fee is enough: with a fee of 50, a balance
     * of 50 sends the request and 49 opens the coin recharge popup.
     */
    public final void checkCoinBalance() {

        if (UserManager.getInstance().appConfigVos != null) {
            if (UserManager.getInstance().getUser().getY_coin() < UserManager.getInstance().appConfigVos.getAdd_friend_fee()) {

                Bundle args = new Bundle();
                args.putString("start_act_data", targetUserId);
                // Only the target id goes to the coin recharge popup; no request is sent.
                PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.RechargeCoin, args);
            } else {

                PopMessageAddFriendFragment.this.sendFriendRequest();
            }
        } else {
            // Same check after the config has been loaded; nothing happens if it stays null.
            UserManager.getInstance().requestAppConfig(new MCallback() {
                @Override
                public void success(String userJosn) {

                    if (UserManager.getInstance().appConfigVos != null) {

                        if (UserManager.getInstance().getUser().getY_coin() < UserManager.getInstance().appConfigVos.getAdd_friend_fee()) {

                            Bundle args = new Bundle();
                            args.putString("start_act_data", targetUserId);
                            PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.RechargeCoin, args);
                        } else {

                            PopMessageAddFriendFragment.this.sendFriendRequest();
                        }
                    }
                }
            });
        }

    }

    /**
     * Builds a request with from_user from the current user, to_user only when targetUserId is
     * non-null, and relation "1", then posts it to the relation endpoint.
     */
    public final void sendFriendRequest() {

        MReqeust mReqeust = new MReqeust();
        AppUtil.addUserParam(mReqeust, "from_user");
        if (targetUserId != null) {
            mReqeust.addParam("to_user", targetUserId);
        }

        mReqeust.addParam("relation", "1");

        ApiRequest.post("https://api.service.example/user/relation", mReqeust, new MCallback() {
            @Override
            public void success(String userJosn) {

                SharedPreferences sharedPreferences = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
                // A one-element array lets the nested config callback change the count, because
                // locals captured by an anonymous class must be effectively final.
                final int[] limitCount = {sharedPreferences.getInt(AppUtil.newBuilder("sp_hiyou_user_config_datareleasesp_hiyou_user_config_data_add_friend_limitrelease").append(DateUtil.todayDateString()).toString(),0)};

                if (UserManager.getInstance().appConfigVos != null) {

                    // The count only goes up once the config is available; if it has to be fetched
                    // and stays null, this friend is not counted against today's limit.
                    limitCount[0] ++;

                    // Also stores today's date string under a separate key in the same preference
                    // file.
                    AppUtil.editPrefs("sp_hiyou_userrelease", 0).putString("sp_hiyou_user_config_datereleasesp_hiyou_user_config_data_add_friend_limitrelease"
                            ,DateUtil.todayDateString()).apply();
                    // Writes back under the same dated key that widgetClick reads, so the next
                    // limit check sees the new count.
                    sharedPreferences.edit().putInt(AppUtil.newBuilder("sp_hiyou_user_config_datareleasesp_hiyou_user_config_data_add_friend_limitrelease").append(DateUtil.todayDateString()).toString(), limitCount[0]).apply();
                } else {
                    UserManager.getInstance().requestAppConfig(new MCallback() {
                        @Override
                        public void success(String userJosn) {

                            if (UserManager.getInstance().appConfigVos != null) {

                                limitCount[0] ++;

                                AppUtil.editPrefs("sp_hiyou_userrelease", 0).putString("sp_hiyou_user_config_datereleasesp_hiyou_user_config_data_add_friend_limitrelease"
                                        ,DateUtil.todayDateString()).apply();
                                sharedPreferences.edit().putInt(AppUtil.newBuilder("sp_hiyou_user_config_datareleasesp_hiyou_user_config_data_add_friend_limitrelease").append(DateUtil.todayDateString()).toString(), limitCount[0]).apply();
                            }
                        }
                    });
                }


                // Refreshes the current user's info with no callback, and the toast, event and
                // close that follow do not wait for it.
                UserManager.getInstance().requestMineUserInfo(null);
                KKToast.show("You are friends now, go chat",2);
                // Listeners learn which user was added through the id carried by the event.
                EventBus.getDefault().post(new AddFriendEvent(PopMessageAddFriendFragment.this.targetUserId));
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // On failure a tip popup is shown and the screen stays open, so the user can try
                // again.
                Bundle args = AppUtil.bundleOf("hy_pk_tiprelease", "Bad network, try again later");
                PopActivityGray.startWithArgs(mContext, PopActivityGray.PopTypeEnum.Tip, args);
            }

            @Override
            public void onFinshed() {

            }
        });
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public String[] getNeededPermissions() {
        // No runtime permissions are needed.
        return new String[0];
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }
}
