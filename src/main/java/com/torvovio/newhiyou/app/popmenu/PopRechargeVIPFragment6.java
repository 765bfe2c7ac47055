/*
 * Shows a VIP purchase popup that lists priced plans in a three-column grid and exchanges the
 * chosen plan for VIP through a server call. The target user id comes from the arguments in
 * initArgs, or from the app-config default in initView when absent. initData picks template 6 or 7
 * from the registration time and activity window, fetches plans through loadRechargeList, and
 * fills the header with that user's avatar and name from cache or from a profile request.
 * widgetClick reads the adapter's selected index into rechargeList to buy. The diamond balance is
 * shown at start and refreshed on each UserInfoEvent while the fragment is registered with
 * EventBus between onCreate and onDestroy.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.message.UserInfoEvent;
import com.torvovio.newhiyou.app.main.mine.RechargeDiamondActivity;
import com.torvovio.newhiyou.app.main.mine.RechargeVIPAdapter6;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.network.request.vos.RechargeVos;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;

import app.api.ApiRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

//新的充值VIP
public class PopRechargeVIPFragment6 extends BaseFragment {
    /**
     * Id of the user whose profile fills the header and that is logged with the popup; initArgs
     * may set it to null, which initView treats like empty.
     */
    public String userId = "";
    public RecyclerView recyclerView;
    public RechargeVIPAdapter6 adapter;
    /**
     * Time in whole seconds of the last click that passed the one-second check in widgetClick.
     */
    public long lastClickTime;
    /**
     * List shared with the adapter, so it must stay the same instance; loadRechargeList appends to
     * it, and the handlers index it by tapped position or by the adapter's selected index.
     */
    public ArrayList<RechargeVos> rechargeList = new ArrayList<>();
    public ProgressBar progressBar;
    /**
     * tipText shows the fee description of the recommended or tapped plan.
     */
    public TextView tipText, confirmText;
    public LinearLayout bottomContainer;
    public TextView diamondText;
    public CircleImageView avatarPlaceholder, avatar;
    public TextView greetingText, callText;
    public TextView googleTip;

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_recharge_vip5;
    }

    @Override
    public void initArgs(@Nullable Bundle bundle) {
        // getString returns null for a missing key, and initView then falls back to a default id.
        if (bundle != null) {
            try {
                userId = bundle.getString("start_act_data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initView() {
        // With no id from the arguments, the configured default user is used; if the config has
        // not loaded, a fixed id is used instead and a config request is started with no callback.
        if (userId == null || userId.length() <= 0) {
            if (UserManager.getInstance().appConfigVos != null) {
                userId = UserManager.getInstance().appConfigVos.getVip_default_user();
            } else {
                userId = "11325";
                UserManager.getInstance().requestAppConfig(null);
            }
        }
        bottomContainer = findView(R.id.ll_bottom_container);
        avatarPlaceholder = findView(R.id.img_header_placeholder);
        avatar = findView(R.id.img_header);
        greetingText = findView(R.id.tv_dialog1);
        callText = findView(R.id.tv_dialog2);
        tipText = findView(R.id.tv_dialog3);
        googleTip = findView(R.id.google_tip);
        diamondText = findView(R.id.tv_diamond);
        HiyouApplication.the().getChannel().equals("C10001");
        googleTip.setVisibility(View.GONE);
        progressBar = findView(R.id.progressbar);
        recyclerView = findView(R.id.rc_view);
        // Three plans per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new RechargeVIPAdapter6(rechargeList);
        // A tap only updates the tip text here; the purchase in widgetClick uses the adapter's own
        // selected index.
        adapter.setOnItemClickListener(new RechargeVIPAdapter6.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                RechargeVos vos = rechargeList.get(position);
                tipText.setText(vos.getFee_desc());
            }
        });
        recyclerView.setAdapter(adapter);
        // Each clickable view uses this fragment as its listener, so every click arrives in
        // widgetClick.
        findView(R.id.img_close).setOnClickListener(this);
        diamondText = findView(R.id.tv_diamond);
        diamondText.setOnClickListener(this);
        confirmText = findView(R.id.tv_confirm);
        confirmText.setOnClickListener(this);
        // The bottom container triggers the same purchase as the confirm text.
        bottomContainer.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Logs the popup showing for userId.
        UserManager.getInstance().postLog("vip_pop", userId, null);
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            diamondText.setText(String.valueOf(user.getDiamond()));
        }
        // Hidden again by loadRechargeList's onFinshed or by a failed config request.
        progressBar.setVisibility(View.VISIBLE);
        // Template 6 while the activity period after registration lasts, else 7
        if (UserManager.getInstance().appConfigVos == null) {
            UserManager.getInstance().requestAppConfig(new MCallback() {
                @Override
                public void success(String response) {
                    // The window ends at registration time plus activity_time, compared with the
                    // current time in milliseconds; registered at 1,000,000 with activity_time
                    // 86,400,000 gives 87,400,000, so at time 50,000,000 template 6 is loaded.
                    long eTime = UserManager.getInstance().getUser().getRegister_time() + UserManager.getInstance().appConfigVos.getActivity_time();
                    if (eTime > DateUtil.currentTimeMillis()) {
                        loadRechargeList(6);
                    } else
                        loadRechargeList(7);
                }

                @Override
                public void onError(int errorCode, String errMsg) {
                    super.onError(errorCode, errMsg);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            long eTime = UserManager.getInstance().getUser().getRegister_time() + UserManager.getInstance().appConfigVos.getActivity_time();
            // Verbose log of registration time, window end and current time for checking which
            // template was chosen.
            Log.v("mshhhhh", String.format(Locale.getDefault(), "retime %d,hh %d, currentTime %d", UserManager.getInstance().getUser().getRegister_time(), eTime, DateUtil.currentTimeMillis()));
            if (eTime > DateUtil.currentTimeMillis()) {
                loadRechargeList(6);
            } else
                loadRechargeList(7);
        }
        // A cached profile fills the header at once; without one, the profile is requested and the
        // cache is read again in the callback.
        PersonCenterItem vos = UserManager.getInstance().fetchCachedOtherUserInfo(userId);
        callText.setText("Let\u2019s  have call right now!");
        if (vos != null) {
            RequestOptions requestOptions = new RequestOptions().priority(Priority.HIGH);
            // The avatar URL with a suffix appended loads at high priority into the placeholder
            // view, while AppUtil loads the avatar into the main view.
            RequestBuilder<Drawable> mCreator = Glide.with(this).load(vos.getUser_info().getAvatar() + "!20-20").apply(requestOptions);
            mCreator.into(avatarPlaceholder);
            AppUtil.loadAvatar(vos, Glide.with(this))
                    .into(avatar);
            String tip = String.format(Locale.getDefault(), "%s%s", "My name is ", vos.getUser_info().getNickname());
            SpannableString sb = new SpannableString(tip);
            // Only the nickname is colored: "My name is " has 11 characters, so for nickname "Ann"
            // the 14-character tip is spanned from index 11 to 14.
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4F96")), 11, tip.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            greetingText.setText(sb);
        } else {
            UserManager.getInstance().requestOtherUserInfo(userId, new MCallback() {
                @Override
                public void success(String response) {
                    // Reads the cache the request is expected to fill; if it is still empty, the
                    // header keeps its layout defaults.
                    PersonCenterItem vos = UserManager.getInstance().fetchCachedOtherUserInfo(userId);
                    if (vos != null) {
                        RequestOptions requestOptions = new RequestOptions().priority(Priority.HIGH);
                        RequestBuilder<Drawable> mCreator = Glide.with(PopRechargeVIPFragment6.this).load(vos.getUser_info().getAvatar() + "!20-20").apply(requestOptions);
                        mCreator.into(avatarPlaceholder);
                        AppUtil.loadAvatar(vos, Glide.with(PopRechargeVIPFragment6.this))
                                .into(avatar);
                        String tip = String.format(Locale.getDefault(), "%s%s", "My name is ", vos.getUser_info().getNickname());
                        SpannableString sb = new SpannableString(tip);
                        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4F96")), 11, tip.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        greetingText.setText(sb);
                    }
                }
            });
        }
    }

    @Override
    public void widgetClick(View view) {
        // Ignore repeated clicks
        if (DateUtil.currentTimeSeconds() - lastClickTime < 1) {
            return;
        }
        switch (view.getId()) {
            case R.id.img_close:
                if (getActivity() != null) {
                    // Closes the popup as a back press and marks the result as canceled.
                    getActivity().onBackPressed();
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }
                break;
            case R.id.tv_diamond:
                startActivity(getContext(), RechargeDiamondActivity.class);
                break;
            case R.id.ll_bottom_container:
            case R.id.tv_confirm:
                try {
                    // An empty list or an out-of-range index throws here and is caught below, so
                    // no exchange request is sent.
                    String fee_type_id = rechargeList.get(adapter.getSelectIndex()).getFee_type_id();
                    // On success, shows a tip popup, refreshes the user's own info and finishes
                    // the host activity; on any error, opens the diamond recharge screen.
                    MCallback o1 = new MCallback() {
                        @Override
                        public void success(String response) {
                            Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease", "Exchange VIP Successful!");
                            PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);
                            UserManager.getInstance().requestMineUserInfo(null);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errMsg) {
                            super.onError(errorCode, errMsg);
                            PopRechargeVIPFragment6.this.startActivity(getContext(), RechargeDiamondActivity.class);

                        }
                    };
                    MReqeust reqeust = new MReqeust();
                    // Sends the current user's id with the chosen fee type; a null user throws and
                    // is caught below.
                    reqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
                    reqeust.addParam("fee_type_id", fee_type_id);
                    // Each callback of this request is forwarded to o1, so the outcome handling
                    // lives in one place.
                    ApiRequest.post("https://api.app.example/recharge/exchange", reqeust, new MCallback() {
                        @Override
                        public void success(String response) {
                            if (o1 != null) {
                                o1.success(response);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errMsg) {
                            super.onError(errorCode, errMsg);
                            if (o1 != null) {
                                o1.onError(errorCode, errMsg);
                            }
                        }

                        @Override
                        public void onFinshed() {
                            super.onFinshed();
                            if (o1 != null) {
                                o1.onFinshed();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Set after every click that passes the check, including views with no matching case.
        lastClickTime = DateUtil.currentTimeSeconds();
    }

    /**
     * Posts the template id with new_vip 1 and appends the parsed plans. The first plan whose
     * recommend is 2 becomes selected and its description is shown; recommend values [1, 2, 2]
     * select index 1, and with no such plan index 0 is selected and the tip is left unchanged. A
     * null or empty result leaves the list and the selection as they were.
     */
    public final void loadRechargeList(int type) {
        MReqeust reqeust = new MReqeust();
        reqeust.addParam("template_id", type);
        reqeust.addParam("new_vip", 1);
        ApiRequest.post("https://api.app.example/fee/fee_type2", reqeust, new MCallback() {
            @Override
            public void success(String response) {
                List<RechargeVos> list = Parsers.getRechargeList(response);
                if (list != null && list.size() > 0) {
                    rechargeList.addAll(list);
                    int selectPosition = 0;
                    for (int i = 0; i < rechargeList.size(); i++) {
                        RechargeVos vos = rechargeList.get(i);
                        if (vos.getRecommend() == 2) {
                            tipText.setText(vos.getFee_desc());
                            selectPosition = i;
                            break;
                        }
                    }
                    adapter.setSelectIndex(selectPosition);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                super.onError(errorCode, errMsg);
            }

            @Override
            public void onFinshed() {
                // Hides the spinner when the request finishes.
                progressBar.setVisibility(View.INVISIBLE);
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for UserInfoEvent; onDestroy unregisters so the bus holds no reference after
        // destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it updates a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            diamondText.setText(String.valueOf(user.getDiamond()));
        }
    }
}
