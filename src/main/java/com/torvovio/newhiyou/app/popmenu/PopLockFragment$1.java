package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;

import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.KKToast;

/**
 * Checks today's add count against the greet limit before adding a friend.
 */
public class PopLockFragment$1 extends MCallback {
	public PopLockFragment fragment;
	public int[] greetCounts;
	
	public void success(String result) {
		if (UserManager.getInstance().appConfigVos != null) {
			// Below the limit the coin check and request go ahead; at or over it a VIP5 recharge
			// popup opens instead. Nothing happens when config is missing.
			if (this.greetCounts[0] < UserManager.getInstance().appConfigVos.getGreet_limit()) {
				this.fragment.checkCoinAndAddFriend();
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("start_act_data", this.fragment.targetUserId);
				bundle.putString("start_act_data_two", "Only VIP can add Friends");
				PopActivityGray.startWithArgs(this.fragment.getContext(), PopActivityGray.PopTypeEnum.RechargeVIP5, bundle);
				KKToast.show("Reach the limit, VIP can use all functions", 2);
			}
		}
	}
}
