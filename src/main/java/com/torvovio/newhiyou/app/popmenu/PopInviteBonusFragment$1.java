package com.torvovio.newhiyou.app.popmenu;

import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.RechargeVos;
import com.torvovio.newhiyou.app.util.KKToast;

import java.util.List;

/**
 * Callback that stores the first recharge offer as the pending payment and then opens the
 * payment-method popup.
 */
public class PopInviteBonusFragment$1 extends MCallback {
	public PopInviteBonusFragment fragment;
	
	public void success(String result) {
		List<RechargeVos> list = Parsers.getRechargeList(result);
		
		// An empty or unparsable list stops here, and nothing is written.
		if ((list == null) || (list.size() <= 0)) {
			return;
		}
		
		try {
			// Only the first offer is used; any others are ignored.
			RechargeVos rechargeVos = list.get(0);
	        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", 0).edit().putString("hy_pk_pay_desrelease"
	                , "" + rechargeVos.getAmount()).apply();
	        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", 0).edit().putString("hy_pk_pay_des2release"
	                , rechargeVos.getGift_desc()).apply();
	        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", 0).edit().putString("hy_pk_pay_pricerelease"
	                , rechargeVos.getSymbol_money()).apply();
	        // Payment type 2 marks this as a recharge purchase; the limit-offer path writes 0
	        // under the same key.
	        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", 0).edit().putInt("hy_pk_pay_typerelease"
	                , 2).apply();
	        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", 0).edit().putString("hy_pk_pay_type_idrelease"
	                , rechargeVos.getFee_type_id()).apply();
	        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", 0).edit().putString("hy_pk_pay_gp_idrelease"
	                , rechargeVos.getGp_product_id()).apply();
	        // The popup reads the values just stored, so they have to be written before this call.
	        PopActivityGray.start(this.fragment.getContext(), PopActivityGray.PopTypeEnum.Payway);
	        if (this.fragment.getActivity() != null) {
				this.fragment.getActivity().finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onError(int code, String failInfo) {
		super.onError(code, failInfo);
		KKToast.show(failInfo, 0);
	}
	
	public void onFinshed() {}
}
