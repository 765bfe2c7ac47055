package com.torvovio.newhiyou.app.popmenu;

import android.view.View;

import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.RechargeVos;

import java.util.List;

// Fills the VIP fee list of PopRechargeVIPFragment2 and shows the recommended item's description.
public class PopRechargeVIPFragment2$3 extends MCallback {
	public void onError(int code, String error) {
		super.onError(code, error);
	}
	public void onFinshed() {
		// Runs on both success and error, so the spinner never stays visible after the request
		// ends.
		fragment.progressBar.setVisibility(View.INVISIBLE);
	}
	public void success(String result) {
		List<RechargeVos> rechargeVos = Parsers.getRechargeList(result);
		// A null or empty list leaves the grid and the description unchanged.
		if (rechargeVos != null && rechargeVos.size() > 0) {
			// Items are appended, so a repeated response would duplicate them.
			fragment.rechargeVosList.addAll(rechargeVos);
			// The first item with recommend value 2 is selected and its description shown; without
			// one, item 0 is selected but the description stays empty.
			int index = 0;
			for(int i = 0; i < fragment.rechargeVosList.size(); i ++) {
				RechargeVos vos = fragment.rechargeVosList.get(i);
				if(vos.getRecommend() == 2) {
					fragment.descText.setText(vos.getFee_desc());
					index = i;
					break;
				}
			}
			fragment.adapter.setSelectIndex(index);
			fragment.adapter.notifyDataSetChanged();
		}
	}
	public final PopRechargeVIPFragment2 fragment;
	public PopRechargeVIPFragment2$3(final PopRechargeVIPFragment2 outer) {
		super();
		fragment = outer;
	}
}
