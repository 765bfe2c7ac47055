/*
 * Shows one popup fragment over a full-screen activity with a transparent status bar, choosing the
 * fragment from a PopTypeEnum carried in the launching intent. The static start methods put the
 * enum under "type" and an optional Bundle under "args". initParam reads these back into popType
 * and args, and initView then maps popType to a fragment and commits it into fl_content. Some
 * cases swap in a tip or VIP recharge fragment depending on user and config state. currentFragment
 * remembers what was shown so onBackPressed can hide it with an animation before the activity
 * finishes, and popType, which initView may rewrite, also decides how back presses and taps on the
 * root view are handled.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.nearby.BackMainEvent;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;
import com.torvovio.newhiyou.app.util.KKToast;
import com.torvovio.newhiyou.app.util.Util;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends BaseCallActivity, so it must supply the permission, layout, init and Agora RTC/RTM
 * callback hooks; most of those are empty here because this activity only hosts a popup fragment.
 */
public class PopActivityGray extends BaseCallActivity {

    /**
     * Fragment added by initView and hidden by onBackPressed. It stays null until a transaction
     * adds something; in the AddFriend path with no loaded config, it is set only inside the
     * config callback.
     */
    public BaseFragment currentFragment;

    /**
     * Each constant selects one branch of initView's switch. The value travels as a Serializable
     * intent extra under "type". Tip and RechargeVIP5 are also the types initView switches popType
     * to when it replaces the requested popup.
     */
    public enum PopTypeEnum {
        Gift,
        Lock,
        AddFriend,
        NearBy,
        AccountInfo,
        Date,
        Report,
        Blacklist,
        Update,
        RechargeCoin,
        RechargeVIP,
        RechargeDimond,
        Payway,
        Call,
        Zhubo,
        Blocked,
        Tip,
        PayError,
        SexChange,
        Sex,
        Country,
        RechargeSuccess,
        Reward,
        LimitedOffer,
        reachvideolimit,
        RechargeVIP2,
        RechargeVIP3,
        RechargeVIP4,
        RechargeVIP5,
        RechargeVIP6,
        RechargeVIP7,
        RechargeResult,
        BindPhone,
        WinGame,
        BetNoDiamond,
        Comment,
        OtherPartyBusy,
        LeaveConfirm,
        VideoOpenVIP,
        InviteBonus,
        SigninBonus,
        MomentComment,
        ChatUp,
        Heartbeat,
        Guardian,
        Intimacy,
        NoFace,
        Teenpatti
    }

    /**
     * Read from the intent in initParam. initView may overwrite it with Tip or RechargeVIP5, so
     * onBackPressed and widgetClick act on the popup actually shown, not the one requested.
     */
    public PopTypeEnum popType;
    /**
     * Extra data handed to most fragments through setArguments or newInstance. It is null when the
     * activity was started through start or startForResult. Branches that need to add a message
     * create a Bundle first.
     */
    public Bundle args;

    /**
     * getNeededPermissions returns an empty array, so there are no permission results to react to.
     */
    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    /**
     * Passing 0, 0 turns off the window exit animation; the fragment slide-out set in
     * onBackPressed provides the visible motion instead.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        // The layout must contain fl_content, which receives every fragment, and a view with id
        // root, whose clicks widgetClick handles.
        return R.layout.activity_pop_gray;
    }

    @Override
    public void initParam(Bundle bundle) {
        super.initParam(bundle);
        // Values are taken from the launching intent's extras, where the start methods placed
        // them. A missing "type" key leaves popType null, and a missing "args" key leaves args
        // null.
        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            popType = (PopTypeEnum) bundle1.get("type");
            args = bundle1.getBundle("args");
        }
    }

    @Override
    public void initView() {
        setScreenRoate(true);
        // Lets the content draw behind the status bar; together with the transparent status bar
        // below, the popup's layout covers the whole screen.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        FrameLayout flContent = findView(R.id.fl_content);
        // A single transaction is shared by every branch below, including the deferred Runnables
        // in AddFriend. Each path must commit it exactly once, either here at the end of the
        // method or inside its own early-return branch.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // setCustomAnimations applies only to operations added after it, so it has to come before
        // any add or show below.
        fragmentTransaction.setCustomAnimations(R.anim.anim_pop_bottom_to_top, R.anim.anim_pop_top_to_bottom);
        BaseFragment targetFragment = null;
        switch (popType) {
            case Gift:
                PopGiftFragment popGiftFragment = new PopGiftFragment();
                popGiftFragment.setArguments(args);
                targetFragment = popGiftFragment;
                break;
            case Lock:
                targetFragment = PopLockFragment.newInstance();
                break;
            case AddFriend:
                // For a user whose sex value is 1 and whose anchor status is anything but 2, a tip
                // is shown instead of the requested popup. popType becomes Tip so back presses and
                // outside taps close it like a plain tip. The branch commits its own transaction
                // and returns, skipping the shared tail at the end. The same block guards
                // RechargeCoin, RechargeVIP, RechargeDimond and RechargeVIP2 through RechargeVIP7.
                if (AppUtil.getUserSex() == 1
                        && AppUtil.getAnchorStatus() != 2) {
                    popType = PopTypeEnum.Tip;
                    if (args == null) args = new Bundle();
                    args.putString("hy_pk_tiprelease",
                            "At present,authentication is required to become an anchor");
                    PopCommonTipFragment popCommonTipFragment = PopCommonTipFragment.newInstance(args);
                    fragmentTransaction.add(R.id.fl_content, popCommonTipFragment);
                    fragmentTransaction.show(popCommonTipFragment);
                    currentFragment = popCommonTipFragment;
                    fragmentTransaction.commit();
                    return;
                }
                // A VIP status of 1 skips the daily add-friend limit entirely.
                if (AppUtil.getVipStatus() == 1) {
                    targetFragment = PopMessageAddFriendFragment.newInstance();
                    break;
                } else {
                    //当前添加的好友数量
                    int currentAddFriendCount = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", MODE_PRIVATE)
                            .getInt(AppUtil.newBuilder("sp_hiyou_user_config_datareleasesp_hiyou_user_config_data_add_friend_limitrelease")
                                    .append(DateUtil.todayDateString()).toString(), 0);
                    // The count is read from a preferences key made of a fixed prefix plus today's
                    // date string, so a new day reads a new key that defaults to 0. The limit
                    // comes from the app config. For example, with a limit of 5, a count of 4
                    // shows the add-friend fragment and a count of 5 shows the VIP fragment.
                    if (UserManager.getInstance().appConfigVos != null) {
                        if (currentAddFriendCount < UserManager.getInstance().appConfigVos.getAdd_friend_limit()) {
                            // If initView runs on the UI thread, runOnUiThread executes the
                            // Runnable at once. In that case the add and show happen before the
                            // commit that follows the if/else.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PopMessageAddFriendFragment popMessageAddFriendFragment = PopMessageAddFriendFragment.newInstance();
                                    fragmentTransaction.add(R.id.fl_content, popMessageAddFriendFragment);
                                    fragmentTransaction.show(popMessageAddFriendFragment);
                                    currentFragment = popMessageAddFriendFragment;
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // popType is switched to RechargeVIP5 so that widgetClick
                                    // ignores taps on the root view and the VIP popup is not
                                    // dismissed by them.
                                    popType = PopTypeEnum.RechargeVIP5;
                                    if (args == null) args = new Bundle();
                                    args.putString("start_act_data_two", "Only VIP users can Add More Friend !");
                                    PopRechargeVIPFragment7 popRechargeVIPFragment = PopRechargeVIPFragment7.newInstance(args);
                                    fragmentTransaction.add(R.id.fl_content, popRechargeVIPFragment);
                                    fragmentTransaction.show(popRechargeVIPFragment);
                                    currentFragment = popRechargeVIPFragment;
                                }
                            });
                        }
                        // This commit covers whichever of the two Runnables above ran
                        // synchronously.
                        fragmentTransaction.commit();
                    } else {
                        // With no config loaded yet, the limit check waits for requestAppConfig.
                        // Each Runnable in the callback then commits the shared transaction
                        // itself. If the config is still null after success, no fragment is added.
                        // currentAddFriendCount is captured from the value read before the
                        // request.
                        UserManager.getInstance().requestAppConfig(new MCallback() {
                            @Override
                            public void success(String msg) {
                                if (UserManager.getInstance().appConfigVos != null) {
                                    if (currentAddFriendCount < UserManager.getInstance().appConfigVos.getAdd_friend_limit()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                PopMessageAddFriendFragment popMessageAddFriendFragment = PopMessageAddFriendFragment.newInstance();
                                                fragmentTransaction.add(R.id.fl_content, popMessageAddFriendFragment);
                                                fragmentTransaction.show(popMessageAddFriendFragment);
                                                currentFragment = popMessageAddFriendFragment;
                                                fragmentTransaction.commit();
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                popType = PopTypeEnum.RechargeVIP5;
                                                if (args == null) args = new Bundle();
                                                args.putString("start_act_data_two", "Only VIP users can Add More Friend !");
                                                PopRechargeVIPFragment7 popRechargeVIPFragment = PopRechargeVIPFragment7.newInstance(args);
                                                fragmentTransaction.add(R.id.fl_content, popRechargeVIPFragment);
                                                fragmentTransaction.show(popRechargeVIPFragment);
                                                currentFragment = popRechargeVIPFragment;
                                                fragmentTransaction.commit();
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                }
                // Every AddFriend path has already committed, or will commit in a callback, so it
                // returns instead of reaching the shared tail.
                return;
            case NearBy:
                targetFragment = PopNearbyForyouFragment.newInstance();
                break;
            case AccountInfo:
                targetFragment = PopAccountInfoFragment.newInstance();
                break;
            case Date:
                targetFragment = PopDateFragment.newInstance();
                break;
            case Report:
                targetFragment = PopReportFragment.newInstance("", "");
                break;
            case Blocked:
                // No arguments are passed here; onBackPressed ignores the back key for Blocked, so
                // this popup is not closed by back.
                PopBlockedUserTip popBlockedUserTip = new PopBlockedUserTip();
                targetFragment = popBlockedUserTip;
                break;
            case Blacklist:
                targetFragment = PopBlackListFragment.newInstance("");
                break;
            case Sex:
                PopSexTipFragment popSexTipFragment = new PopSexTipFragment();
                popSexTipFragment.setArguments(args);
                targetFragment = popSexTipFragment;
                break;
            case Update:
                PopUpgradeFragment popUpgradeFragment = new PopUpgradeFragment();
                popUpgradeFragment.setArguments(args);
                targetFragment = popUpgradeFragment;
                break;
            case RechargeCoin:
                if (AppUtil.getUserSex() == 1
                        && AppUtil.getAnchorStatus() != 2) {
                    popType = PopTypeEnum.Tip;
                    if (args == null) args = new Bundle();
                    args.putString("hy_pk_tiprelease",
                            "At present,authentication is required to become an anchor");
                    PopCommonTipFragment popCommonTipFragment = PopCommonTipFragment.newInstance(args);
                    fragmentTransaction.add(R.id.fl_content, popCommonTipFragment);
                    fragmentTransaction.show(popCommonTipFragment);
                    currentFragment = popCommonTipFragment;
                    fragmentTransaction.commit();
                    return;
                }
                PopCoinNotEnoughFragment3 popCoinNotEnoughFragment = new PopCoinNotEnoughFragment3();
                popCoinNotEnoughFragment.setArguments(args);
                targetFragment = popCoinNotEnoughFragment;
                break;
            case RechargeVIP:
                if (AppUtil.getUserSex() == 1
                        && AppUtil.getAnchorStatus() != 2) {
                    popType = PopTypeEnum.Tip;
                    if (args == null) args = new Bundle();
                    args.putString("hy_pk_tiprelease",
                            "At present,authentication is required to become an anchor");
                    PopCommonTipFragment popCommonTipFragment = PopCommonTipFragment.newInstance(args);
                    fragmentTransaction.add(R.id.fl_content, popCommonTipFragment);
                    fragmentTransaction.show(popCommonTipFragment);
                    currentFragment = popCommonTipFragment;
                    fragmentTransaction.commit();
                    return;
                }
                PopRechargeVIPFragment popRechargeVIPFragment = new PopRechargeVIPFragment();
                popRechargeVIPFragment.setArguments(args);
                targetFragment = popRechargeVIPFragment;
                break;
            case RechargeDimond:
                if (AppUtil.getUserSex() == 1
                        && AppUtil.getAnchorStatus() != 2) {
                    popType = PopTypeEnum.Tip;
                    if (args == null) args = new Bundle();
                    args.putString("hy_pk_tiprelease",
                            "At present,authentication is required to become an anchor");
                    PopCommonTipFragment popCommonTipFragment = PopCommonTipFragment.newInstance(args);
                    fragmentTransaction.add(R.id.fl_content, popCommonTipFragment);
                    fragmentTransaction.show(popCommonTipFragment);
                    currentFragment = popCommonTipFragment;
                    fragmentTransaction.commit();
                    return;
                }
                // The diamond recharge popup is replaced by the VIP popup only if the config is
                // loaded, payment_model is 1 or 4, VIP status is 0 and anchor status is not 2. For
                // example, payment_model 4 with VIP status 0 shows PopRechargeVIPFragment7. If the
                // config is null, or payment_model is 2, PopRechargeDiamondFragment2 is shown.
                // popType stays RechargeDimond in both cases.
                if (UserManager.getInstance().appConfigVos != null
                        && (UserManager.getInstance().appConfigVos.getPayment_model() == 1
                        || UserManager.getInstance().appConfigVos.getPayment_model() == 4)) {
                    if (AppUtil.getVipStatus() == 0 && AppUtil.getAnchorStatus() != 2) {
                        if (args == null) args = new Bundle();
                        args.putString("start_act_data_two","Only VIP users can do this method");
                        PopRechargeVIPFragment7 popRechargeVIPFragment7 = PopRechargeVIPFragment7.newInstance(args);
                        targetFragment = popRechargeVIPFragment7;
                        // This break leaves the whole switch, so the diamond fragment below is not
                        // created.
                        break;
                    }
                }
                PopRechargeDiamondFragment2 popRechargeDimondFragment = new PopRechargeDiamondFragment2();
                popRechargeDimondFragment.setArguments(args);
                targetFragment = popRechargeDimondFragment;
                break;
            case Payway:
                PopPaywayFragment2 popPaywayFragment = new PopPaywayFragment2();
                popPaywayFragment.setArguments(args);
                targetFragment = popPaywayFragment;
                break;
            case Call:
                PopCallFragment popCallFragment = new PopCallFragment();
                popCallFragment.setArguments(args);
                targetFragment = popCallFragment;
                break;
            case WinGame:
                PopGameWinDiamondFragment popGameWinDiamondFragment = new PopGameWinDiamondFragment();
                popGameWinDiamondFragment.setArguments(args);
                targetFragment = popGameWinDiamondFragment;
                break;
            case BetNoDiamond:
                PopNoDiamondTipFragment popNoDiamondTipFragment = new PopNoDiamondTipFragment();
                popNoDiamondTipFragment.setArguments(args);
                targetFragment = popNoDiamondTipFragment;
                break;
            case Comment:
                PopCallCommentFragment popCallCommentFragment = new PopCallCommentFragment();
                popCallCommentFragment.setArguments(args);
                targetFragment = popCallCommentFragment;
                break;
            case Zhubo:
                PopMakeMoneyFragment popMakeMoneyFragment = new PopMakeMoneyFragment();
                targetFragment = popMakeMoneyFragment;
                break;
            case Tip:
                // The caller's args are passed unchanged; they are expected to hold the message
                // under "hy_pk_tiprelease", as the tip branches above set it.
                PopCommonTipFragment popCommonTipFragment = PopCommonTipFragment.newInstance(args);
                targetFragment = popCommonTipFragment;
                break;
            case PayError:
                PopPaymentFailedFragment popPaymentFailedFragment = new PopPaymentFailedFragment();
                popPaymentFailedFragment.setArguments(args);
                targetFragment = popPaymentFailedFragment;
                break;
            case SexChange:
                PopSexChangeFragment popSexChangeFragment = new PopSexChangeFragment();
                popSexChangeFragment.setArguments(args);
                targetFragment = popSexChangeFragment;
                break;
            case Country:
                PopCountryFragment popCountryFragment = new PopCountryFragment();
                popCountryFragment.setArguments(args);
                targetFragment = popCountryFragment;
                break;
            case RechargeSuccess:
                PopRechargeSuccessfulFragment popRechargeSuccessfulFragment = new PopRechargeSuccessfulFragment();
                popRechargeSuccessfulFragment.setArguments(args);
                targetFragment = popRechargeSuccessfulFragment;
                break;
            case LimitedOffer:
                PopLimitOfferFragment popLimitOfferFragment = new PopLimitOfferFragment();
                popLimitOfferFragment.setArguments(args);
                targetFragment = popLimitOfferFragment;
                break;
            case reachvideolimit:
                PopFreeVideoReachLimiteFragment limiteFragment = new PopFreeVideoReachLimiteFragment();
                limiteFragment.setArguments(args);
                targetFragment = limiteFragment;
                break;
            case Reward:
                PopNeedUnlockFragment popNeedUnlockFragment = new PopNeedUnlockFragment();
                popNeedUnlockFragment.setArguments(args);
                targetFragment = popNeedUnlockFragment;
                break;
            case RechargeVIP2:
                if (AppUtil.getUserSex() == 1
                        && AppUtil.getAnchorStatus() != 2) {
                    popType = PopTypeEnum.Tip;
                    if (args == null) args = new Bundle();
                    args.putString("hy_pk_tiprelease",
                            "At present,authentication is required to become an anchor");
                    PopCommonTipFragment popCommonTipFragment3 = PopCommonTipFragment.newInstance(args);
                    fragmentTransaction.add(R.id.fl_content, popCommonTipFragment3);
                    fragmentTransaction.show(popCommonTipFragment3);
                    currentFragment = popCommonTipFragment3;
                    fragmentTransaction.commit();
                    return;
                }
                PopRechargeVIPFragment2 popRechargeVIPFragment2 = new PopRechargeVIPFragment2();
                popRechargeVIPFragment2.setArguments(args);
                targetFragment = popRechargeVIPFragment2;
                break;
            case RechargeVIP3:
                if (AppUtil.getUserSex() == 1
                        && AppUtil.getAnchorStatus() != 2) {
                    popType = PopTypeEnum.Tip;
                    if (args == null) args = new Bundle();
                    args.putString("hy_pk_tiprelease",
                            "At present,authentication is required to become an anchor");
                    PopCommonTipFragment popCommonTipFragment3 = PopCommonTipFragment.newInstance(args);
                    fragmentTransaction.add(R.id.fl_content, popCommonTipFragment3);
                    fragmentTransaction.show(popCommonTipFragment3);
                    currentFragment = popCommonTipFragment3;
                    fragmentTransaction.commit();
                    return;
                }
                PopRechargeVIPFragment3 popRechargeVIPFragment3 = new PopRechargeVIPFragment3();
                popRechargeVIPFragment3.setArguments(args);
                targetFragment = popRechargeVIPFragment3;
                break;
            case RechargeVIP4:
                if (AppUtil.getUserSex() == 1
                        && AppUtil.getAnchorStatus() != 2) {
                    popType = PopTypeEnum.Tip;
                    if (args == null) args = new Bundle();
                    args.putString("hy_pk_tiprelease",
                            "At present,authentication is required to become an anchor");
                    PopCommonTipFragment popCommonTipFragment3 = PopCommonTipFragment.newInstance(args);
                    fragmentTransaction.add(R.id.fl_content, popCommonTipFragment3);
                    fragmentTransaction.show(popCommonTipFragment3);
                    currentFragment = popCommonTipFragment3;
                    fragmentTransaction.commit();
                    return;
                }
                PopRechargeVIPFragment4 popRechargeVIPFragment4 = new PopRechargeVIPFragment4();
                popRechargeVIPFragment4.setArguments(args);
                targetFragment = popRechargeVIPFragment4;
                break;
            case RechargeVIP5:
                if (AppUtil.getUserSex() == 1
                        && AppUtil.getAnchorStatus() != 2) {
                    popType = PopTypeEnum.Tip;
                    if (args == null) args = new Bundle();
                    args.putString("hy_pk_tiprelease",
                            "At present,authentication is required to become an anchor");
                    PopCommonTipFragment popCommonTipFragment3 = PopCommonTipFragment.newInstance(args);
                    fragmentTransaction.add(R.id.fl_content, popCommonTipFragment3);
                    fragmentTransaction.show(popCommonTipFragment3);
                    currentFragment = popCommonTipFragment3;
                    fragmentTransaction.commit();
                    return;
                }
                // A non-empty "start_act_data" string selects PopRechargeVIPFragment5. Null args,
                // a missing key or an empty string select PopRechargeVIPFragment7. For example,
                // "1" leads to Fragment5 and "" leads to Fragment7.
                if (args != null && args.getString("start_act_data") != null
                        && args.getString("start_act_data").length() > 0) {
                    PopRechargeVIPFragment5 popRechargeVIPFragment5 = new PopRechargeVIPFragment5();
                    popRechargeVIPFragment5.setArguments(args);
                    targetFragment = popRechargeVIPFragment5;
                } else {
                    PopRechargeVIPFragment7 popRechargeVIPFragment7 = PopRechargeVIPFragment7.newInstance(args);
                    targetFragment = popRechargeVIPFragment7;
                }
                break;
            case RechargeVIP6:
                if (AppUtil.getUserSex() == 1
                        && AppUtil.getAnchorStatus() != 2) {
                    popType = PopTypeEnum.Tip;
                    if (args == null) args = new Bundle();
                    args.putString("hy_pk_tiprelease",
                            "At present,authentication is required to become an anchor");
                    PopCommonTipFragment popCommonTipFragment3 = PopCommonTipFragment.newInstance(args);
                    fragmentTransaction.add(R.id.fl_content, popCommonTipFragment3);
                    fragmentTransaction.show(popCommonTipFragment3);
                    currentFragment = popCommonTipFragment3;
                    fragmentTransaction.commit();
                    return;
                }
                PopRechargeVIPFragment6 popRechargeVIPFragment6 = new PopRechargeVIPFragment6();
                popRechargeVIPFragment6.setArguments(args);
                targetFragment = popRechargeVIPFragment6;
                break;
            // RechargeVIP7 and VideoOpenVIP share the same guard and the same fragment.
            case RechargeVIP7:
            case VideoOpenVIP:
                if (AppUtil.getUserSex() == 1
                        && AppUtil.getAnchorStatus() != 2) {
                    popType = PopTypeEnum.Tip;
                    if (args == null) args = new Bundle();
                    args.putString("hy_pk_tiprelease",
                            "At present,authentication is required to become an anchor");
                    PopCommonTipFragment popCommonTipFragment3 = PopCommonTipFragment.newInstance(args);
                    fragmentTransaction.add(R.id.fl_content, popCommonTipFragment3);
                    fragmentTransaction.show(popCommonTipFragment3);
                    currentFragment = popCommonTipFragment3;
                    fragmentTransaction.commit();
                    return;
                }
                PopRechargeVIPFragment7 popRechargeVIPFragment7 = PopRechargeVIPFragment7.newInstance(args);
                targetFragment = popRechargeVIPFragment7;
                break;
            case RechargeResult:
                PopRechargeResultFragment popRechargeResultFragment = new PopRechargeResultFragment();
                popRechargeResultFragment.setArguments(args);
                targetFragment = popRechargeResultFragment;
                break;
            case BindPhone:
                PopBindPhoneNumberFragment popBindPhoneNumberFragment = new PopBindPhoneNumberFragment();
                popBindPhoneNumberFragment.setArguments(args);
                targetFragment = popBindPhoneNumberFragment;
                break;
            case OtherPartyBusy:
                PopOtherPartyBusyFragment popOtherPartyBusyFragment = new PopOtherPartyBusyFragment();
                popOtherPartyBusyFragment.setArguments(args);
                targetFragment = popOtherPartyBusyFragment;
                break;
            case LeaveConfirm:
                PopLeaveConfirmTipFragment popLeaveConfirmTipFragment = new PopLeaveConfirmTipFragment();
                popLeaveConfirmTipFragment.setArguments(args);
                targetFragment = popLeaveConfirmTipFragment;
                break;
            case InviteBonus:
                PopInviteBonusFragment popInviteBonusFragment = new PopInviteBonusFragment();
                popInviteBonusFragment.setArguments(args);
                targetFragment = popInviteBonusFragment;
                break;
            case SigninBonus:
                PopSignInBonusFragment popSignInBonusFragment = new PopSignInBonusFragment();
                popSignInBonusFragment.setArguments(args);
                targetFragment = popSignInBonusFragment;
                break;
            case MomentComment:
                PopCommentFragment popCommentFragment = new PopCommentFragment();
                popCommentFragment.setArguments(args);
                targetFragment = popCommentFragment;
                break;
            case ChatUp:
                PopChatUpFragment popChatUpFragment = new PopChatUpFragment();
                popChatUpFragment.setArguments(args);
                targetFragment = popChatUpFragment;
                break;
            case Heartbeat:
                PopHeartbeatFragment popHeartbeatFragment = new PopHeartbeatFragment();
                popHeartbeatFragment.setArguments(args);
                targetFragment = popHeartbeatFragment;
                break;
            case Guardian:
                PopGuardianFragment popGuardianFragment = new PopGuardianFragment();
                popGuardianFragment.setArguments(args);
                targetFragment = popGuardianFragment;
                break;
            case Intimacy:
                PopIntimacyFragment popIntimacyFragment = new PopIntimacyFragment();
                popIntimacyFragment.setArguments(args);
                targetFragment = popIntimacyFragment;
                break;
            case NoFace:
                PopFaceWarnFragment popFaceWarnFragment = new PopFaceWarnFragment();
                popFaceWarnFragment.setArguments(args);
                targetFragment = popFaceWarnFragment;
                break;
            case Teenpatti:
                targetFragment = PopTeenpattiFragment.newInstance();
                break;
        }
        // The transaction is still committed, although it has nothing in it, before returning.
        if (targetFragment == null) {
            fragmentTransaction.commit();
            return;
        }
        // This is the shared tail for every case that only set targetFragment: add it to
        // fl_content, show it, record it for onBackPressed, then commit.
        fragmentTransaction.add(R.id.fl_content, targetFragment);
        fragmentTransaction.show(targetFragment);
        currentFragment = targetFragment;
        fragmentTransaction.commit();
    }

    /**
     * Agora callbacks required by the base class; this popup does not handle call events.
     */
    @Override
    public void onFacePositionChanged(int i, int i1, IRtcEngineEventHandler.AgoraFacePositionInfo[] agoraFacePositionInfos) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String s) {

    }

    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats) {

    }

    @Override
    public void onBackPressed() {
        // Any exception raised while closing is printed and swallowed, which leaves the activity
        // open.
        try {
            // All handling happens only while the activity is not finishing and isStateEnable()
            // returns true; otherwise the press does nothing.
            if (!isFinishing() && isStateEnable()) {
                // A Blocked popup ignores back presses entirely, so super.onBackPressed is never
                // reached.
                if (popType == PopTypeEnum.Blocked) {
                    return;
                }
                // For these types, a "start_act_data" value of exactly "1" posts a BackMainEvent,
                // but only when the user's is_vip is not 1 and is_zhubo is not 2. The event is
                // posted before the popup closes. RechargeVIP5, RechargeVIP6 and RechargeVIP7 are
                // not in this list.
                if (popType == PopTypeEnum.RechargeVIP
                        || popType == PopTypeEnum.RechargeVIP2
                        || popType == PopTypeEnum.RechargeVIP3
                        || popType == PopTypeEnum.RechargeVIP4
                        || popType == PopTypeEnum.Payway) {
                    if (args != null) {
                        String str = args.getString("start_act_data");
                        if (str != null
                                && str.equals("1")
                                && UserManager.getInstance().getUser().getIs_vip() != 1
                                && UserManager.getInstance().getUser().getIs_zhubo() != 2) {
                            EventBus.getDefault().post(new BackMainEvent());
                        }
                    }
                }

                // With a forced upgrade, back opens a new Tip popup and returns without finishing,
                // so the update popup stays beneath the tip. While a download runs, a toast is
                // shown and the popup then closes normally.
                if (popType == PopTypeEnum.Update) {
                    if (HiyouApplication.the().updateManager != null && HiyouApplication.the().updateManager
                            .isForceUpgrade()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("hy_pk_tiprelease",
                                "This version has some big change , so you are force to update it");
                        PopActivityGray.startWithArgs(this, PopTypeEnum.Tip, bundle);
                        return;
                    } else if (HiyouApplication.the().updateManager != null && HiyouApplication.the().updateManager
                            .isDownloading()) {
                        KKToast.show("This downloading will continue in the background and install immediately after it", 4);
                    }
                }

                // Clears any pending window transition before the fragment hide animation and the
                // finish.
                overridePendingTransition(0, 0);
                // The check is repeated because the Update branch above may have started another
                // activity. The hide runs with the slide animations, then super.onBackPressed
                // finishes the activity, and finish adds no window animation.
                if (!isFinishing() && isStateEnable()) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    fragmentTransaction.setCustomAnimations(R.anim.anim_pop_bottom_to_top, R.anim.anim_pop_top_to_bottom);
                    if (currentFragment != null) fragmentTransaction.hide(currentFragment);
                    fragmentTransaction.commit();
                }
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void widgetClick(View v) {
        // A click on the root view closes the popup like a back press, except for the listed
        // recharge, offer, bind-phone and invite types, where such a click does nothing. Because
        // AddFriend may rewrite popType to RechargeVIP5, its VIP fallback also ignores these
        // clicks.
        if (v.getId() == R.id.root) {
            if (popType == PopTypeEnum.RechargeVIP
                    || popType == PopTypeEnum.Payway
                    || popType == PopTypeEnum.RechargeCoin
                    || popType == PopTypeEnum.RechargeDimond
                    || popType == PopTypeEnum.Reward
                    || popType == PopTypeEnum.LimitedOffer
                    || popType == PopTypeEnum.reachvideolimit
                    || popType == PopTypeEnum.RechargeVIP2
                    || popType == PopTypeEnum.RechargeVIP3
                    || popType == PopTypeEnum.RechargeVIP4
                    || popType == PopTypeEnum.RechargeVIP5
                    || popType == PopTypeEnum.RechargeVIP6
                    || popType == PopTypeEnum.BindPhone
                    || popType == PopTypeEnum.InviteBonus) {

            } else {
                onBackPressed();
            }
        }
    }

    /**
     * Call is never launched. NearBy is dropped when Util.getLanguage2() returns "zh". Otherwise
     * NearBy is shown at most once per day: the stored date is compared with today, and today's
     * date is saved before the launch.
     */
    public static void start(Context context, PopTypeEnum popTypeEnum2) {
        if (popTypeEnum2 == PopTypeEnum.Call) {
            return;
        }
        if ((popTypeEnum2 == PopTypeEnum.NearBy
                || (popTypeEnum2 == PopTypeEnum.Call))
                && Util.getLanguage2().equals("zh")) {
            return;
        }
        if (popTypeEnum2 == PopTypeEnum.NearBy) {
            String lastshowdate = AppUtil.getPrefString("sp_hiyou_userrelease", MODE_PRIVATE, "hy_pk_user_nearby_daterelease", "");
            String todayDate = DateUtil.todayDateString();
            // If yesterday's date is stored, the check fails and today is written. A second call
            // on the same day matches and returns.
            if(lastshowdate.equals(todayDate)){
                //今天已经弹过了
                return;
            }
            HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",MODE_PRIVATE).edit().
                    putString("hy_pk_user_nearby_daterelease", todayDate).apply();
        }
        // This launch carries no "args" extra, so args is null in the activity.
        Intent intent = new Intent(context, PopActivityGray.class);
        intent.putExtra("type", popTypeEnum2);
        // On API level 23 exactly, the launch is posted with a 500 ms delay. Other levels start
        // immediately. new Handler() needs a Looper on the calling thread. The try covers only
        // creating and posting; the delayed startActivity runs later, outside it. context must be
        // an Activity because of the casts.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            try {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context)
                                .toBundle());
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            context.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context)
                    .toBundle());
        }
    }

    /**
     * Unlike start, there is no NearBy language or daily filtering. The result returns to the
     * calling Activity's onActivityResult with requestCode, and context must be an Activity.
     */
    public static void startForResult(Context context, PopTypeEnum popTypeEnum2, final int requestCode) {
        if (popTypeEnum2 == PopTypeEnum.Call) {
            return;
        }
        Intent intent = new Intent(context, PopActivityGray.class);
        intent.putExtra("type", popTypeEnum2);
        // This uses the same API 23 delay of 500 ms as start, so the request is sent half a second
        // after the call on that level.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            try {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity) context).startActivityForResult(intent, requestCode, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context)
                                .toBundle());
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context)
                    .toBundle());
        }
    }

    /**
     * Applies the same Call, language and once-per-day NearBy filters as start, and also passes
     * bundle under "args" for the fragment. A null bundle leaves args null in the activity.
     */
    public static void startWithArgs(Context context, PopTypeEnum popTypeEnum2, Bundle bundle) {
        if (popTypeEnum2 == PopTypeEnum.Call) {
            return;
        }
        if ((popTypeEnum2 == PopTypeEnum.NearBy
                || (popTypeEnum2 == PopTypeEnum.Call))
                && Util.getLanguage2().equals("zh")) {
            return;
        }

        // Writing today's date before launching means a NearBy popup that fails to open still
        // counts as shown for the day.
        if (popTypeEnum2 == PopTypeEnum.NearBy) {
            String lastshowdate = AppUtil.getPrefString("sp_hiyou_userrelease", MODE_PRIVATE, "hy_pk_user_nearby_daterelease", "");
            String todayDate = DateUtil.todayDateString();
            if(lastshowdate.equals(todayDate)){
                //今天已经弹过了
                return;
            }
            HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",MODE_PRIVATE).edit().
                    putString("hy_pk_user_nearby_daterelease", todayDate).apply();
        }

        Intent intent = new Intent(context, PopActivityGray.class);
        intent.putExtra("type", popTypeEnum2);
        intent.putExtra("args", bundle);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            try {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context)
                                .toBundle());
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            context.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context)
                    .toBundle());
        }
    }

    /**
     * Applies no NearBy filtering, like startForResult, and passes bundle under "args". context
     * must be an Activity to receive the result.
     */
    public static void startWithArgsForResult(Context context, PopTypeEnum popTypeEnum2, Bundle bundle, final int requestCode) {
        if (popTypeEnum2 == PopTypeEnum.Call) {
            return;
        }
        Intent intent = new Intent(context, PopActivityGray.class);
        intent.putExtra("type", popTypeEnum2);
        intent.putExtra("args", bundle);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            try {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity) context).startActivityForResult(intent, requestCode, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context)
                                .toBundle());
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context)
                    .toBundle());
        }
    }

    /**
     * Returns the type as possibly rewritten by initView, for example Tip instead of RechargeVIP,
     * not necessarily the type the caller requested.
     */
    public PopTypeEnum getPopType() {
        return popType;
    }

    /**
     * Only delegates to the base implementation; results are not handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
