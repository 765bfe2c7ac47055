/*
 * Diamond recharge screen. It shows the balance, a two-column grid of diamond price items fetched
 * from the fee endpoint, a link to recharge history, and an auto-scrolling winners list that is
 * visible only when the game config switch equals 1. Tapping a grid cell or the add button either
 * opens a VIP popup or writes the selected item to shared preferences with pay type 2 and opens
 * the Payway popup. CountEvent ticks move the winners list one row at a time with a pause of two
 * or three ticks, and fetch more rows once the end is reached. EventBus delivery spans onCreate to
 * onDestroy.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.message.UserInfoEvent;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;
import com.torvovio.newhiyou.app.network.request.vos.TeenpattiWinnerVos;
import com.torvovio.newhiyou.app.openduo.activities.TeenpattiMessageAdapter;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.widget.Navigationbar;
import com.torvovio.newhiyou.app.widget.NoFingerRecyclerView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

public class RechargeDiamondActivity extends BaseCallActivity {
    public static final String TAG = "RechargeDiamondActivity";
    public Navigationbar navigationbar;

    /**
     * Stays empty unless initParam finds "start_act_data" in a non-null bundle; it is sent with
     * the open log and saved on purchase.
     */
    public String peerId = "";

    public TextView tv_addDiamond;
    public RecyclerView rc_diamond;
    public RechargeDiamondsAdapter3 mRechargeDiamondsAdapter3;

    public TextView tv_diamond_amount;
    public TextView tv_withdraw;
    public LinearLayout ll_recharge_history;
    public LinearLayout ll_teenpatti;

    public NoFingerRecyclerView rc_teenpatti;
    public LinearLayoutManager mTeenpattiLayoutManager;
    public TeenpattiMessageAdapter mTeenpattiMessageAdapter;

    public ArrayList<TeenpattiWinnerVos> winnerArr = new ArrayList<>();
    public ArrayList<RechargeItem.CostItemBean> priceArr = new ArrayList<>();
    /**
     * Ticks left before the winners list may scroll again. 0 means the next CountEvent scrolls.
     */
    public int GameCountDown = 0;
    /**
     * Last parsed fee response. Only its diamond list is used, and that list is copied into
     * priceArr.
     */
    public RechargeItem rechargeItem;

    @Override
    public void initParam(Bundle savedInstanceState) {
        super.initParam(savedInstanceState);
        // The id is read from savedInstanceState and nothing else here, so when that bundle is
        // null peerId stays empty.
        if(savedInstanceState != null){
            try {
                peerId = savedInstanceState.getString("start_act_data");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_add_diamond;
    }

    @Override
    public void initView() {

        // Lets the layout draw under a transparent status bar while keeping stable insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int option =  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        navigationbar = (Navigationbar) findView(R.id.navigation_header_container);
        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_diamond_amount = (TextView) findView(R.id.tv_diamond_amount);
        ll_teenpatti = (LinearLayout) findView(R.id.ll_teenpatti);
        tv_withdraw = (TextView) findView(R.id.tv_withdraw);
        ll_recharge_history = (LinearLayout) findView(R.id.ll_recharge_history);
        rc_teenpatti = (NoFingerRecyclerView) findView(R.id.rc_teenpatti);
        // Kept in a field because onCountEvent asks it for the first visible row.
        mTeenpattiLayoutManager =new LinearLayoutManager(this);
        rc_teenpatti.setLayoutManager(mTeenpattiLayoutManager);
        mTeenpattiMessageAdapter = new TeenpattiMessageAdapter(winnerArr);
        mTeenpattiMessageAdapter.setOnItemClickListener(new TeenpattiMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        rc_teenpatti.setAdapter(mTeenpattiMessageAdapter);
        
        
        
        rc_diamond = (RecyclerView) findView(R.id.rc_diamond);
        rc_diamond.setLayoutManager(new GridLayoutManager(this,2));
        mRechargeDiamondsAdapter3 = new RechargeDiamondsAdapter3(priceArr);
        // A cell tap goes through the same path as the add button. Passing tv_addDiamond makes
        // widgetClick take the purchase branch. Taps happen after initView returns, so the field
        // is set by then.
        mRechargeDiamondsAdapter3.setOnItemClickListener(new RechargeDiamondsAdapter3.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                widgetClick(tv_addDiamond);
            }
        });
        rc_diamond.setAdapter(mRechargeDiamondsAdapter3);
        

        tv_addDiamond = (TextView) findView(R.id.tv_addDiamond);
        
        ll_teenpatti.setOnClickListener(this);
        tv_withdraw.setOnClickListener(this);
        ll_recharge_history.setOnClickListener(this);
        tv_addDiamond.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Logs the screen opening with peerId; null is passed as the third argument.
        UserManager.getInstance().postLog("diamond_pop",peerId,null);

        // The winners row is shown only when game config exists and its switch is 1. This also
        // means the ll_teenpatti click can only occur while gameConfigVos was non-null.
        if(UserManager.getInstance().gameConfigVos != null && UserManager.getInstance().gameConfigVos.getSwitchX() == (1)){
            ll_teenpatti.setVisibility(View.VISIBLE);
        }
        else {
            ll_teenpatti.setVisibility(View.GONE);
        }
        // Both requests are asynchronous and either may answer first. Each one updates only its
        // own list and adapter.
        requestRechargeInfo();
        requestWinner();

        // Shows the cached balance right away; UserInfoEvent refreshes it later.
        refreshUser(UserManager.getInstance().getUser());
    }

    @Override
    public void widgetClick(View view) {
        if (view.getId() == R.id.tv_addDiamond) {
            try {
                // Stops here once the activity is finishing, before any popup is started.
                if(isFinishing())return;

                // VIP is required when payment_model is 1 or 4, the user is not VIP, and is_zhubo
                // is not 2. For example, model 4 with is_vip 0 and is_zhubo 1 opens the VIP popup,
                // while is_zhubo 2 goes on to purchase.
                if(UserManager.getInstance().appConfigVos != null
                    && (UserManager.getInstance().appConfigVos.getPayment_model() == 1 || UserManager.getInstance().appConfigVos.getPayment_model() == 4)
                    && UserManager.getInstance().getUser().getIs_vip() == 0
                    && UserManager.getInstance().getUser().getIs_zhubo() !=2
                )
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("start_act_data_two", "You need to become a VIP firstly");
                    PopActivityGray.startWithArgs(this, PopActivityGray.PopTypeEnum.RechargeVIP5, bundle);

                }
                else {
                    // If the fee list has not arrived or is empty, get throws. The catch below
                    // swallows it, so the tap does nothing.
                    RechargeItem.CostItemBean model = priceArr.get(mRechargeDiamondsAdapter3.getSelectIndex());

                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0).edit().putString("hy_pk_pay_desrelease","" + model.getAmount()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0).edit().putString("hy_pk_pay_des2release",model.getGift_desc()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0).edit().putString("hy_pk_pay_pricerelease",model.getMoney_curr()).apply();

                    // Pay type 2 marks the diamond path; the coin fragment writes 1 under this
                    // key. The other keys match the fragment's, so the later write overwrites the
                    // earlier one.
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0).edit().putInt("hy_pk_pay_typerelease",2).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0).edit().putString("hy_pk_pay_type_idrelease",model.getFee_type_id()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0).edit().putString("hy_pk_pay_gp_idrelease",model.getGp_product_id()).apply();
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0).edit().putString("start_act_data_one",peerId).apply();

                    PopActivityGray.start(this, PopActivityGray.PopTypeEnum.Payway);
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        else if (view.getId() == R.id.ll_teenpatti) {
            // Only the first default room is used, and an empty list makes the tap do nothing.
            List<String> list = UserManager.getInstance().gameConfigVos.getDefault_room();
            if (list.size() > 0) {
                String roomId = list.get(0);
                if(!isFinishing()){
                    // A fixed id is saved under the user id key before the room opens.
                    HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0).edit().putString("hy_pk_user_idrelease", "10438").apply();
                    // The same room id is passed as both arguments. The activity finishes
                    // afterwards, so back does not return to this screen.
                    gotoVideoActivity(roomId, roomId, 0);
                    finish();
                }
            }

        }
        else if (view.getId() == R.id.ll_recharge_history) {
            // Opens the history screen with no arguments.
            startActivity(RechargeRecordActivity.class);
        }
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    /**
     * A null user leaves the previous balance text in place.
     */
    private void refreshUser(User user) {
        if (user == null) {
            return;
        }
        tv_diamond_amount.setText(String.valueOf(user.getDiamond()));
    }


    /**
     * Appends results and never clears. When onCountEvent reaches the end and calls this again,
     * new rows are added after the old ones and scrolling goes on into them. A null or empty reply
     * changes nothing.
     */
    private void requestWinner(){
        String url = "https://api.service.example/games.poker/winner";
        ApiRequest.post(url, new MReqeust(), new MCallback() {
            @Override
            public void onError(int errorcode, String message) {
                super.onError(errorcode, message);
            }

            @Override
            public void onFinshed() {
            }

            @Override
            public void success(String body) {
                // Parsers may return null. The check below treats that the same as an empty list.
                ArrayList<TeenpattiWinnerVos> gameWinnerList = Parsers.getGameWinnerList(body);
                if(gameWinnerList != null && gameWinnerList.size() > 0){
                    winnerArr.addAll(gameWinnerList);
                    mTeenpattiMessageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Replaces the whole price list on each success. The first item with recommend equal to 2
     * becomes selected, or index 0 if none has it.
     */
    private void requestRechargeInfo(){
        String url = "https://api.service.example/fee/fee_type";
        ApiRequest.post(url, new MReqeust(), new MCallback() {
            @Override
            public void onError(int errorcode, String message) {
                super.onError(errorcode, message);
            }

            @Override
            public void onFinshed() {
            }

            @Override
            public void success(String body) {
                rechargeItem = Parsers.getRechargeItem(body);
                // A reply without a diamond section leaves the previous prices and selection
                // untouched.
                if(rechargeItem != null &&  rechargeItem.getDiamond() != null ){
                    priceArr.clear();
                    priceArr.addAll(rechargeItem.getDiamond().getList());

                    int select = 0;
                    for (int i = 0; i < priceArr.size(); i++) {
                        if(priceArr.get(i).getRecommend() == 2){
                            select = i;
                            break;
                        }
                    }

                    // The adapter is created in initView, which runs before initData sends this
                    // request, so in normal flow this check passes.
                    if(mRechargeDiamondsAdapter3 != null){
                        mRechargeDiamondsAdapter3.setSelectIndex(select);
                        mRechargeDiamondsAdapter3.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        refreshUser(UserManager.getInstance().getUser());
    }
    
    
    /**
     * Scrolls one row each time the countdown is 0, then resets it to 2 or 3, because nextInt(2)
     * gives 0 or 1. The decrement below also runs in the same call. So a reset to 3 becomes 2 at
     * once, two more events bring it to 0, and the fourth event scrolls again. When the next row
     * would pass the end, more winners are fetched instead of scrolling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountEvent(CountEvent event) {
        if(winnerArr != null && winnerArr.size() > 0 && GameCountDown == 0){
            GameCountDown = new Random().nextInt(2) + 2;
            int position = mTeenpattiLayoutManager.findFirstVisibleItemPosition();
            position++;
            if(position < winnerArr.size()){
                rc_teenpatti.smoothScrollToPosition(position);
            }
            else {
                requestWinner();
            }
        }

        // Never goes below 0, so an empty list keeps the countdown at 0 until rows arrive.
        if(GameCountDown > 0)
            GameCountDown--;
    }


    /**
     * The callbacks from here down are left empty: this screen reacts to none of these call or
     * messaging events.
     */
    @Override
    public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] faces) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

    }

}
