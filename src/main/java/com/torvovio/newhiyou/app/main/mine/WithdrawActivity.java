/*
 * Inflates the withdraw screen and caches references to its balance, deposit, winning, amount-cell
 * and list views in initView. initData loads nothing and widgetClick reacts to no view, so the
 * views keep whatever the layout defines. The call-engine and messaging callbacks reached through
 * BaseCallActivity are overridden with empty bodies.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.widget.TableViewCell;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

/**
 * BaseCallActivity is the source of the call and real-time messaging callbacks overridden below.
 */
public class WithdrawActivity extends BaseCallActivity {
    public TextView tv_diamond_amount;
    public TextView tv_withdraw_history;
    public TextView tv_addcash;
    public RelativeLayout rl_deposit;
    public TextView tv_deposit, tv_deposit_amount;
    public RelativeLayout rl_winning;
    public TextView tv_winning, tv_winning_amount;

    public TextView tv_withdraw;


    /**
     * TableViewCell is the same row widget the diamonds tab uses for its binding cell.
     */
    public TableViewCell cell_withdraw_balance, cell_withdraw_amount;

    public RecyclerView rc_view;
    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void initView() {
        tv_diamond_amount = findView(R.id.tv_diamond_amount);
        tv_withdraw_history = findView(R.id.tv_withdraw_history);
        tv_addcash = findView(R.id.tv_addcash);
        rl_deposit = findView(R.id.rl_deposit);
        tv_deposit = findView(R.id.tv_deposit);
        tv_deposit_amount = findView(R.id.tv_deposit_amount);
        rl_winning = findView(R.id.rl_winning);
        tv_winning = findView(R.id.tv_winning);
        tv_winning_amount = findView(R.id.tv_winning_amount);
        tv_withdraw = findView(R.id.tv_withdraw);
        rc_view = findView(R.id.rc_view);

        cell_withdraw_balance = findView(R.id.cell_withdraw_balance);
        cell_withdraw_amount = findView(R.id.cell_withdraw_amount);
    }

    @Override
    public void initData() {
    }

    /**
     * Face positions, image and file messages, call statistics and token-expiry warnings are all
     * ignored on this screen.
     */
    @Override
    public void onFacePositionChanged(int i, int i1, IRtcEngineEventHandler.AgoraFacePositionInfo[] agoraFacePositionInfos) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

    }
    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String s) {

    }

    @Override
    public void widgetClick(View v) {

    }
}
