/*
 * Guards and sends an add-friend request for targetUserId. A tap runs the checks in a fixed order:
 * the sex and anchor rule, then the paywall chosen by the config's payment model, then today's
 * greet count against the greet limit, and last, in checkCoinAndAddFriend, the coin balance
 * against the add-friend fee. Each failed check opens a PopActivityGray popup and ends the tap.
 * When all pass, sendAddFriendRequest posts the relation, raises today's count, refreshes the
 * user's info and closes through the host's onBackPressed. Where the app config is not cached, the
 * later stages fetch it and resume in the callback.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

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

/**
 * Popup over a locked profile; its add-friend button checks gender, role, the paywall and the
 * greet limit before the add-friend request, which posts AddFriendEvent.
 */
public class PopLockFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stays null unless setTargetUserId is called. It goes into the request as to_user and into
     * the arguments of the recharge and VIP popups.
     */
    public String targetUserId;


    /**
     * The arguments bundle is empty, so initArgs has nothing to read and the target user comes
     * only from setTargetUserId.
     */
    public static PopLockFragment newInstance(){
        Bundle args = new Bundle();
        PopLockFragment fragment = new PopLockFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_lock;
    }

    @Override
    public void initView() {
        findView(R.id.tv_addFriend).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){

            case R.id.tv_addFriend://添加好友
                // A sex-1 user who is not an anchor (is_zhubo 2) is only shown the anchor verification tip and
                // cannot add a friend.
                if (AppUtil.getUserSex() == 1 && !(AppUtil.getAnchorStatus() == 2)){
                    Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease", "At present,authentication is required to become an anchor");
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip,bundle);
                    return;
                }


                //判断权限门槛
                if (UserManager.getInstance().appConfigVos != null && AppUtil.getAnchorStatus() != 2&& AppUtil.getUserSex() == 2){

                    // Models 3 and 4 compare the user's y_coin instead, and any other model value
                    // passes with no balance check.
                    int paywall = UserManager.getInstance().appConfigVos.getPayment_model();
                    // Models 1 and 2 check the diamond balance against the chat-up fee.
                    if (paywall == 1 || paywall == 2){
                        //消息付费门槛
                        if (AppUtil.getDiamondCount() < UserManager.getInstance().appConfigVos.getChat_up_fee()){
                            //判断vip等级
                            if (AppUtil.getVipStatus() == 1){
                                // VIP status 1 leads to the diamond recharge popup, and any other
                                // status leads to the VIP popup.
                                Bundle bundle = AppUtil.bundleOf("start_act_data_one", "Only sufficient balance send a message");
                                PopActivityGray.startWithArgsForResult(getContext(), PopActivityGray.PopTypeEnum.RechargeDimond,bundle,2048);
                            }else {
                                Bundle bundle = AppUtil.bundleOf("start_act_data_one", "", "start_act_data_two", "Only VIP users can make a friend");
                                PopActivityGray.startWithArgsForResult(getContext(), PopActivityGray.PopTypeEnum.VideoOpenVIP,bundle,2048);
                            }

                            // Both popups start for result with request code 2048, and the tap
                            // ends without adding a friend.
                            return;
                        }

                    }else if (paywall == 3 || paywall == 4){

                        // This uses the same chat_up_fee, compared against coins: with a fee of 10
                        // and 9 coins, the tap stops on a popup.
                        if (UserManager.getInstance().getUser().getY_coin() < UserManager.getInstance().appConfigVos.getChat_up_fee()){
                            //coin & vip wall

                            if (AppUtil.getVipStatus() == 1){
                                //充值coin
                                Bundle bundle = AppUtil.bundleOf("start_act_data_one", "Only sufficient balance send a message");
                                PopActivityGray.startWithArgsForResult(getContext(), PopActivityGray.PopTypeEnum.RechargeCoin,bundle,2048);
                            }else {
                                //调用VIP 弹框
                                Bundle bundle = AppUtil.bundleOf("start_act_data_one", "", "start_act_data_two", "Only VIP can make a friend");
                                PopActivityGray.startWithArgsForResult(getContext(), PopActivityGray.PopTypeEnum.VideoOpenVIP,bundle,2048);
                            }

                            return;
                        }

                    }



                }

                //判断权限门槛 end

                // Checks today's add count against the greet limit before adding a friend; the
                // count is the one sendAddFriendRequest keeps.
                final int[] greetCounts = {HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).getInt("sp_hiyou_user_config_datareleasesp_hiyou_user_config_data_add_friend_limitrelease"
                        + DateUtil.todayDateString(), 0)};
                // The count was read once at tap time from a key ending in today's date string, so
                // each day starts from 0. It is held in a one-element array that the callback
                // reads.
                MCallback greetLimitCheck = new MCallback() {
                    public void success(String result) {
                        if (UserManager.getInstance().appConfigVos != null) {
                            // A count strictly below the limit passes. With a limit of 3, counts 0
                            // to 2 continue, and the fourth add of the day opens the VIP5 popup
                            // and a toast instead.
                            if (greetCounts[0] < UserManager.getInstance().appConfigVos.getGreet_limit()) {
                                checkCoinAndAddFriend();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("start_act_data", targetUserId);
                                bundle.putString("start_act_data_two", "Only VIP can add Friends");
                                PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.RechargeVIP5, bundle);
                                KKToast.show("Reach the limit, VIP can use all functions", 2);
                            }
                        }
                    }
                };
                // With the config cached, the check runs at once with a null result, which it
                // ignores. Otherwise it runs after requestAppConfig, and does nothing if the
                // config is still missing.
                if (UserManager.getInstance().appConfigVos != null) {
                    greetLimitCheck.success(null);
                } else {
                    UserManager.getInstance().requestAppConfig(greetLimitCheck);
                }

                break;

        }
    }


    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    /**
     * Compares y_coin with add_friend_fee. If the user has too few coins, the coin recharge popup
     * opens with the target id; otherwise the request is sent. With no config cached, it fetches
     * the config and runs the same check, and does nothing if the config is still missing.
     */
    public final void checkCoinAndAddFriend(){

        if (UserManager.getInstance().appConfigVos != null){
            //检查账户金币,支付门槛
            if (UserManager.getInstance().getUser().getY_coin() < UserManager.getInstance().appConfigVos.getAdd_friend_fee()){

                Bundle bundle = new Bundle();
                bundle.putString("start_act_data",targetUserId);
                PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.RechargeCoin,bundle);
            }else {
                sendAddFriendRequest();
            }

        }else {
            UserManager.getInstance().requestAppConfig(new MCallback() {
                @Override
                public void success(String result) {
                    if (UserManager.getInstance().appConfigVos != null){
                        //检查账户金币,支付门槛
                        if (UserManager.getInstance().getUser().getY_coin() < UserManager.getInstance().appConfigVos.getAdd_friend_fee()){

                            Bundle bundle = new Bundle();
                            bundle.putString("start_act_data",targetUserId);
                            PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.RechargeCoin,bundle);
                        }else {
                            sendAddFriendRequest();
                        }

                    }
                }
            });
        }

    }



    /**
     * from_user comes from AppUtil.addUserParam, to_user is added only when a target is set, and
     * relation is always "1".
     */
    public final void sendAddFriendRequest(){

        MReqeust mReqeust = new MReqeust();
        AppUtil.addUserParam(mReqeust, "from_user");
        if (this.targetUserId != null){
            mReqeust.addParam("to_user", targetUserId);
        }
        mReqeust.addParam("relation", "1");

        ApiRequest.post("https://api.service.example/user/relation", mReqeust, new MCallback() {
            @Override
            public void success(String result) {
                // Today's count is read again when the reply arrives and raised by one, so a
                // stored 2 is saved as 3.
                int[] greetCount = {HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).getInt("sp_hiyou_user_config_datareleasesp_hiyou_user_config_data_add_friend_limitrelease"
                        + DateUtil.todayDateString(), 0)};
                if (UserManager.getInstance().appConfigVos != null){
                    greetCount[0] += 1;
                    // Two keys are written: one without a date suffix that holds today's date
                    // string, and the date-suffixed count that the greet limit check reads.
                    AppUtil.editPrefs("sp_hiyou_userrelease", 0).putString("sp_hiyou_user_config_datereleasesp_hiyou_user_config_data_add_friend_limitrelease"
                            ,DateUtil.todayDateString()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("sp_hiyou_user_config_datareleasesp_hiyou_user_config_data_add_friend_limitrelease"
                            + DateUtil.todayDateString(), greetCount[0]).apply();
                }else {
                    // Without a cached config, the count is raised only after the config fetch
                    // succeeds with a config present; otherwise this add is not counted.
                    UserManager.getInstance().requestAppConfig(new MCallback() {
                        @Override
                        public void success(String result) {
                            if (UserManager.getInstance().appConfigVos != null){
                                greetCount[0] += 1;
                                AppUtil.editPrefs("sp_hiyou_userrelease", 0).putString("sp_hiyou_user_config_datereleasesp_hiyou_user_config_data_add_friend_limitrelease"
                                        ,DateUtil.todayDateString()).apply();
                                HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit().putInt("sp_hiyou_user_config_datareleasesp_hiyou_user_config_data_add_friend_limitrelease"
                                        + DateUtil.todayDateString(), greetCount[0]).apply();
                            }
                        }

                    });
                }

                // Refreshes the user's own info with no callback. The toast and AddFriendEvent
                // follow at once without waiting for it.
                UserManager.getInstance().requestMineUserInfo(null);

                KKToast.show("You are friends now, go chat", 2);

                //添加成功，更新好友列表


                EventBus.getDefault().post(new AddFriendEvent(targetUserId));

                // The popup closes through the host's onBackPressed only while the fragment is
                // attached.
                if (getActivity() != null){
                    getActivity().onBackPressed();
                }

            }

            @Override
            public void onError(int code, String failInfo) {
                super.onError(code, failInfo);
                // Any failure shows the same network tip popup, whatever the error code.
                Bundle bundle1 = AppUtil.bundleOf("hy_pk_tiprelease","Bad network, try again later");
                PopActivityGray.startWithArgs(mContext, PopActivityGray.PopTypeEnum.Tip, bundle1);
            }

            @Override
            public void onFinshed() {

            }
        });

    }



    @Override
    public void initData() {

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }




}
