package com.torvovio.newhiyou.app.popmenu;

import android.view.View;

import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.PaywayVos;

import java.util.ArrayList;

public class PopPaywayFragment$10 extends MCallback {

	@Override
	public void success(String data) {
		// A null parse leaves the list and spinner unchanged. Results are appended, not replaced,
		// so a repeated load would duplicate entries.
		ArrayList<PaywayVos> list = Parsers.getPayway(data);
		if (list != null) {
			fragment.payways.addAll(list);
			fragment.adapter.notifyDataSetChanged();
			fragment.progressBar.setVisibility(View.INVISIBLE);
		}
	}

	public PopPaywayFragment$10(PopPaywayFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onError(int code, String errString) {
		super.onError(code, errString);
	}

	@Override
	public void onFinshed() {

	}

	public final PopPaywayFragment fragment;
}
