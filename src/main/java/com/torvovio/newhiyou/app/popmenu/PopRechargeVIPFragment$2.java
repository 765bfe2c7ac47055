package com.torvovio.newhiyou.app.popmenu;

import android.graphics.drawable.Drawable;
import android.view.View;

import c.d.a.b_2;
import c.d.a.i_2;
import c.d.a.o.m.j_2;
import c.d.a.s.g_2;

import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.Parsers;

// Fills the VIP fee list and banner of PopRechargeVIPFragment from the fee response.
public class PopRechargeVIPFragment$2 extends MCallback {
	/**
	 * Defers entirely to MCallback's error handling; the list stays empty.
	 */
	public void onError(int code, String error) {
		super.onError(code, error);
	}
	public void onFinshed() {
		// Runs when the request ends, so the spinner is hidden after success and error alike.
		fragment.progressBar.setVisibility(View.INVISIBLE);
	}
	public void success(String result) {
		fragment.rechargeItem = Parsers.getRechargeItem(result);
		if (fragment.rechargeItem != null && fragment.rechargeItem.getVip() != null) {
			// Items are appended, not replaced, so a second response would duplicate the list.
			fragment.costItems.addAll(fragment.rechargeItem.getVip().getList());
			// Defaults to the first item when none has recommend value 2; only the first such item
			// is selected.
			int index = 0;
			for(int i = 0; i < fragment.costItems.size(); i ++) {
				if(fragment.costItems.get(i).getRecommend() == 2) {
					index = i;
					break;
				}
			}
			fragment.adapter.setSelectIndex(index);
			fragment.adapter.notifyDataSetChanged();

			// The banner is only loaded while the fragment is attached and the server sent a
			// non-empty URL.
			if (fragment.getContext() != null && fragment.rechargeItem.getVip().getBanner() != null && fragment.rechargeItem.getVip().getBanner().length() > 0) {
				g_2 options = new g_2();
				options.a(true);
				options.a(j_2.a);
				i_2<Drawable> requestBuilder = b_2.d(fragment.getContext()).a(fragment.rechargeItem.getVip().getBanner());
				requestBuilder.a(options);
				requestBuilder.a(fragment.bannerImage);
			}
		}
	}
	public final PopRechargeVIPFragment fragment;
	public PopRechargeVIPFragment$2(final PopRechargeVIPFragment outer) {
		super();
		fragment = outer;
	}
}
