package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;

import c.i.m;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.torvovio.newhiyou.app.main.PayActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.PaywayVos;

import java.util.HashMap;
import java.util.Map;

public class PopPaywayFragment$11 extends MCallback {

	@Override
	public void success(final String data) {
		// Analytics fire as soon as the order request succeeds, before the pay URL is checked.
		if (fragment.eventLogger != null) {
			Bundle args = new Bundle();
			args.putString("fb_content_type", vos.getName());
			fragment.eventLogger.a("pay_start_success", args);
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, vos.getName());
			AppsFlyerLib.getInstance().trackEvent(m.b(), "pay_start_success", eventValue);
		}
		fragment.progressBar.post(new Runnable() {
			@Override
			public void run() {
				// An empty or missing URL counts as failure and shows the retry tip. The order id
				// may be null when passed on.
				String url = Parsers.getPayUrl(data);
				String orderId = Parsers.getOrderId(data);
				if (url != null && url.length() > 0) {
					PayActivity.startAct(fragment.getContext(), url, orderId);
				} else {
					Bundle b = new Bundle();
					b.putString("hy_pk_tiprelease","Payment failed, try other way");
					PopActivityGray.startWithArgs(fragment.getContext(), PopActivityGray.PopTypeEnum.Tip, b);
				}
				fragment.progressBar.setVisibility(View.INVISIBLE);
			}
		});

	}

	@Override
	public void onError(int code, String errString) {
		super.onError(code, errString);
		// Any server error falls back to Google Play. It queries "subs" when payType is 0,
		// otherwise "inapp".
		fragment.willBuy(fragment.gpProductId, fragment.payType == 0 ? "subs" : "inapp");
	}

	@Override
	public void onFinshed() {

	}
	public PopPaywayFragment$11(PopPaywayFragment fragment, PaywayVos vos) {
		super();
		this.fragment = fragment;
		this.vos = vos;
	}

	public final PopPaywayFragment fragment;
	public final PaywayVos vos;
}
