/*
 * Shows a payment-method picker for one product whose label, price, type and store ids are read
 * from shared preferences, and carries out the payment the user taps. initData fills paywayList,
 * which the adapter shares. A tap either posts a server order and opens the returned payment page
 * in PayActivity, or goes through Google Play Billing: startPurchase, then queryProducts, then
 * buyProduct. Store results arrive in onPurchasesUpdated, and handlePurchase reports each one to
 * the server and then acknowledges or consumes it. A successful acknowledge or consume posts a
 * PayEvent, which onPayEvent turns into closing the host activity.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.common.log.MSLog;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.PayActivity;
import com.torvovio.newhiyou.app.main.PayEvent;
import com.torvovio.newhiyou.app.main.mine.RechargePaywayAdapter2;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.PaywayVos;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.Util;

import app.api.ApiRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

//付费Fragment
public class PopPaywayFragment2 extends BaseFragment implements View.OnClickListener, PurchasesUpdatedListener {
    public ImageView itemImage;
    public TextView costText, giftText, payTip;
    /**
     * Read in initView with default 0. It chooses the label and icon, the postLog key, whether
     * handlePurchase acknowledges (0) or consumes (any other value), and the "subs" or "inapp"
     * fallback when a server order fails.
     */
    public int payType;//0=Vip 1=Coin 2=Diamond
    /**
     * Sent as fee_type_id with every order-creation request, whether the order succeeds or only
     * records a failure.
     */
    public String feeTypeId = "";//商品ID
    /**
     * The single SKU asked of Google Play. queryProducts launches a purchase only when a returned
     * SkuDetails has exactly this id.
     */
    public String gpProductId = "";
    public String payDesc = "";
    public String giftDesc = "";
    public String payPrice = "";
    /**
     * Sent as the remark when the user chooses a non-Google payment method, so the server can
     * relate the order to how the screen was opened.
     */
    public String startActData;
    /**
     * Sent as from_user on every order request and passed to postLog for payment-type choices.
     */
    public String fromUser = "";
    /**
     * The adapter holds this same list object, so initData's addAll followed by
     * notifyDataSetChanged is enough to refresh the view. adapter.getSelectIndex() indexes into
     * this list.
     */
    public ArrayList<PaywayVos> paywayList = new ArrayList<>();

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public RechargePaywayAdapter2 adapter;

    public BillingClient billingClient;

    /**
     * Set to true only when a billing setup reports OK, and set to false on disconnect.
     * startPurchase reads it to decide whether it must reconnect before querying.
     */
    public boolean billingConnected;
    /**
     * Stays null unless the app config holds a non-empty Facebook id. Every pay_start and
     * pay_start_success event, including the AppsFlyer copy, is sent only when this is non-null.
     */
    public AppEventsLogger facebookLogger;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager.getInstance().resumBeat();
        // With the config already cached, the Facebook id is set at once. Otherwise the config is
        // requested and the same check runs in the callback, so facebookLogger can turn non-null
        // later.
        if (UserManager.getInstance().appConfigVos != null) {
            if (UserManager.getInstance().appConfigVos.getFb_id() != null && UserManager.getInstance().appConfigVos.getFb_id().length() > 0) {
                FacebookSdk.setApplicationId(UserManager.getInstance().appConfigVos.getFb_id());
                facebookLogger = AppEventsLogger.newLogger(getActivity());
            }
        } else {
            UserManager.getInstance().requestAppConfig(new MCallback() {
                @Override
                public void success(String response) {
                    if (UserManager.getInstance().appConfigVos != null) {
                        if (UserManager.getInstance().appConfigVos.getFb_id() != null && UserManager.getInstance().appConfigVos.getFb_id().length() > 0) {
                            FacebookSdk.setApplicationId(UserManager.getInstance().appConfigVos.getFb_id());
                            facebookLogger = AppEventsLogger.newLogger(getActivity());
                        }
                    }
                }
            });
        }

        // Registering this fragment as the listener is what routes purchase results to
        // onPurchasesUpdated. enablePendingPurchases lets PENDING purchases be delivered, and
        // handlePurchase only logs those.
        billingClient = BillingClient.newBuilder(mContext).enablePendingPurchases().setListener(this).build();
        MSLog.debug("PopPaywayFragment2", "startconnection:::");
        // The connection is asynchronous. A tap that arrives before setup finishes sees
        // billingConnected false, and startPurchase then opens a connection of its own.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingConnected = true;
                    MSLog.debug("PopPaywayFragment2", "onBillingSetupFinished:OK");
                } else {
                    MSLog.debug("PopPaywayFragment2", "onBillingSetupFinished:NOOK" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingConnected = false;
            }
        });

    }

    //查找商品
    public final void queryProducts(String skuString, String skuTypeString) {
        MSLog.debug("PopPaywayFragment2", "queryProducts:::" + skuString);
        // Copied into a final local so the anonymous callback can read it after this method has
        // returned.
        final String mSkuString = skuString;
        List<String> skuList = new ArrayList<>();
        skuList.add(skuString);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType(skuTypeString);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                MSLog.debug("PopPaywayFragment2", "onSkuDetailsResponse:::");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && skuDetailsList != null) {
                    MSLog.debug("PopPaywayFragment2", "onSkuDetailsResponse:::OK");
                    for (SkuDetails skuDetails : skuDetailsList) {
                        MSLog.debug("PopPaywayFragment2", "onSkuDetailsResponse:::skuDetails:::" + skuDetails.getOriginalJson());
                        String sku = skuDetails.getSku();
                        // Only the first exact match launches the billing flow. The return then
                        // skips the no-match handling below.
                        if (mSkuString.equals(sku)) {
                            buyProduct(skuDetails);
                            return;
                        }
                    }

                    // Reached when the query succeeded but no entry carried the requested SKU,
                    // including when the list came back empty. The failed order is recorded with
                    // remark "errNotFindSku".
                    progressBar.setVisibility(View.INVISIBLE);
                    Bundle bundle = new Bundle();
                    bundle.putString("hy_pk_tiprelease", "Google Payment Init Failure ,Please Open Google Store And Try Again.");
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);

                    // Any exception while building the failure report is printed and dropped, so
                    // the tip shown above is the only result the user sees.
                    try {
                        PaywayVos vos = paywayList.get(adapter.getSelectIndex());
                        MReqeust params = new MReqeust();
                        params.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
                        params.addParam("fee_type_id", feeTypeId);
                        params.addParam("pay_type", vos.getName());
                        params.addParam("channel_code", HiyouApplication.the().getChannel());
                        params.addParam("pay_platform_id", vos.getPay_platform_id());
                        params.addParam("remark", "errNotFindSku");
                        params.addParam("from_user", fromUser);
                        // A null callback makes this report fire-and-forget. Its outcome is never
                        // checked.
                        ApiRequest.post("https://api.service.example/pay/create", params, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The query failed or returned a null list. The failed order's remark is "err"
                    // followed by the billing debug message.
                    MSLog.debug("PopPaywayFragment2", "onSkuDetailsResponse:::Fail");

                    progressBar.setVisibility(View.INVISIBLE);
                    Bundle bundle = new Bundle();
                    bundle.putString("hy_pk_tiprelease", "Google Payment Init Failure ,Please Open Google Store And Try Again.");
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);

                    try {
                        PaywayVos vos = paywayList.get(adapter.getSelectIndex());
                        MReqeust params = new MReqeust();
                        params.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
                        params.addParam("fee_type_id", feeTypeId);
                        params.addParam("pay_type", vos.getName());
                        params.addParam("channel_code", HiyouApplication.the().getChannel());
                        params.addParam("pay_platform_id", vos.getPay_platform_id());
                        params.addParam("remark", "err" + billingResult.getDebugMessage());
                        params.addParam("from_user", fromUser);
                        ApiRequest.post("https://api.service.example/pay/create", params, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    //购买商品
    public final void buyProduct(SkuDetails skuDetailsInfo) {
        MSLog.debug("PopPaywayFragment2", "buyProduct:::");
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setAccountId(UserManager.getInstance().getUser().getUser_id()).setSkuDetails(skuDetailsInfo).build();

        // The cast requires mContext to be an Activity, because launchBillingFlow needs one to
        // show the purchase sheet.
        BillingResult responseCode = billingClient.launchBillingFlow((Activity) mContext, flowParams);

        // The order record with remark "s" is posted whatever launchBillingFlow returned. The
        // pay_start_success events go out only when the launch result is OK and facebookLogger
        // exists.
        try {
            PaywayVos vos = paywayList.get(adapter.getSelectIndex());
            MReqeust params = new MReqeust();
            params.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
            params.addParam("fee_type_id", feeTypeId);
            params.addParam("pay_type", vos.getName());
            params.addParam("channel_code", HiyouApplication.the().getChannel());
            params.addParam("pay_platform_id", vos.getPay_platform_id());
            params.addParam("remark", "s");
            params.addParam("from_user", fromUser);
            ApiRequest.post("https://api.service.example/pay/create", params, null);
            if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK && facebookLogger != null) {
                Bundle bundle = new Bundle();
                bundle.putString("fb_content_type", vos.getName());
                facebookLogger.logEvent("pay_start_success", bundle);

                Map<String, Object> eventParams = new HashMap<>();
                eventParams.put("af_content_type", vos.getName());
                AppsFlyerLib.getInstance().trackEvent(FacebookSdk.getApplicationContext(), "pay_start_success", eventParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //消費結果
    public class MyConsumeResponseListener implements ConsumeResponseListener {
        @Override
        public void onConsumeResponse(BillingResult billingResult, @Nullable String purchaseToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                //BUS
                EventBus.getDefault().post(new PayEvent());
            }
        }
    }

    //訂閱處理結果
    public AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                //BUS
                EventBus.getDefault().post(new PayEvent());
            }
        }
    };

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_payment_info2;
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void initArgs(Bundle arguments) {

    }

    @Override
    public void initView() {
        itemImage = findView(R.id.img_item);
        payDesc = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).getString("hy_pk_pay_desrelease", "");
        giftDesc = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).getString("hy_pk_pay_des2release", "");
        payPrice = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).getString("hy_pk_pay_pricerelease", "");
        // When the key is missing the default is 0, which sends the screen down the VIP label and
        // acknowledge path.
        payType = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).getInt("hy_pk_pay_typerelease", 0);
        feeTypeId = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).getString("hy_pk_pay_type_idrelease", "");
        gpProductId = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).getString("hy_pk_pay_gp_idrelease", "");
        startActData = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).getString("start_act_data", "");
        fromUser = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).getString("start_act_data_one", "");

        payTip = findView(R.id.pay_tip);

        if (UserManager.getInstance().appConfigVos != null) {
            // The span runs from 0 to 16, which is exactly the length of "Customer Service": 8
            // letters, a space, then 7 letters, so the whole text becomes the link.
            SpannableString spanString = new SpannableString("Customer Service");
            // The link target is the configured customer-service prefix joined directly to
            // "hiyou," and then the app version, device model, "ID:" user id and "Name:" nickname.
            // For example, a prefix P gives "Phiyou,<version>,<model>,ID:<id>,Name:<nickname>".
            URLSpan span = new URLSpan(String.format(Locale.getDefault(), "%shiyou,%s,%s,ID:%s,Name:%s",
                    UserManager.getInstance().appConfigVos.getCustomer_service(), Util.getAppVersionName(), Build.MODEL, UserManager.getInstance().getUser().getUser_id(),
                    UserManager.getInstance().getUser().getNickname()));
            spanString.setSpan(span, 0, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            payTip.setText(spanString);
            // A URLSpan only responds to taps when the TextView has LinkMovementMethod set.
            payTip.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // With no cached config, the same link is built once the config request succeeds. If
            // the config is still null after that, the tip text stays as it is in the layout.
            UserManager.getInstance().requestAppConfig(new MCallback() {
                @Override
                public void success(String response) {
                    if (UserManager.getInstance().appConfigVos != null) {
                        SpannableString spanString = new SpannableString("Customer Service");
                        URLSpan span = new URLSpan(String.format(Locale.getDefault(), "%shiyou,%s,%s,ID:%s,Name:%s",
                                UserManager.getInstance().appConfigVos.getCustomer_service(), Util.getAppVersionName(), Build.MODEL, UserManager.getInstance().getUser().getUser_id(),
                                UserManager.getInstance().getUser().getNickname()));
                        spanString.setSpan(span, 0, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        payTip.setText(spanString);
                        payTip.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            });
        }

        progressBar = findView(R.id.progressbar);
        // The spinner appears only if the list is still empty after 200 ms, so a fast list
        // response does not cause a brief flash.
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paywayList.size() <= 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }, 200);

        recyclerView = findView(R.id.rc_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RechargePaywayAdapter2(paywayList, payPrice);
        adapter.setOnItemClickListener(new RechargePaywayAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Shown at once for every tap, including taps that end in a tip further down.
                progressBar.setVisibility(View.VISIBLE);

                // An empty list means initData has not returned yet or failed, so the user is
                // asked to wait instead of being charged.
                if (paywayList != null && paywayList.size() > 0) {
                    try {
                        PaywayVos vos = paywayList.get(adapter.getSelectIndex());
                        if (vos == null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("hy_pk_tiprelease", "Please select a pay waye");
                            PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);
                            return;
                        }

                        // Each payType writes a separate postLog key with the chosen platform id.
                        // A payType outside 0 to 2 logs nothing.
                        switch (payType) {
                            case 0:
                                UserManager.getInstance().postLog("vip_pay_type", fromUser, "" + vos.getPay_platform_id());
                                break;
                            case 1:
                                UserManager.getInstance().postLog("diamond_pay_type", fromUser, "" + vos.getPay_platform_id());
                                break;
                            case 2:
                                UserManager.getInstance().postLog("coin_pay_type", fromUser, "" + vos.getPay_platform_id());
                                break;
                        }
                        progressBar.setVisibility(View.VISIBLE);
                        if (facebookLogger != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("fb_content_type", vos.getName());
                            facebookLogger.logEvent("pay_start", bundle);

                            Map<String, Object> eventParams = new HashMap<>();
                            eventParams.put("af_content_type", vos.getName());
                            AppsFlyerLib.getInstance().trackEvent(FacebookSdk.getApplicationContext(), "pay_start", eventParams);
                        }

                        // The "GooglePlay" method always buys gpProductId as "inapp", even when
                        // payType is 0. Every other method creates a server order first.
                        if (vos.getPay_platform().equals("GooglePlay")) {
                            startPurchase(gpProductId, "inapp");
                        } else {
                            MReqeust params = new MReqeust();
                            params.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
                            params.addParam("fee_type_id", feeTypeId);
                            params.addParam("pay_type", vos.getName());
                            params.addParam("channel_code", HiyouApplication.the().getChannel());
                            params.addParam("pay_platform_id", vos.getPay_platform_id());
                            params.addParam("remark", startActData);
                            params.addParam("from_user", fromUser);
                            // The server order's remark carries startActData. If this request
                            // fails, onError below falls back to Google Play.
                            ApiRequest.post("https://api.service.example/pay/create", params, new MCallback() {
                                @Override
                                public void success(String response) {
                                    if (facebookLogger != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("fb_content_type", vos.getName());
                                        facebookLogger.logEvent("pay_start_success", bundle);

                                        Map<String, Object> eventParams = new HashMap<>();
                                        eventParams.put("af_content_type", vos.getName());
                                        AppsFlyerLib.getInstance().trackEvent(FacebookSdk.getApplicationContext(), "pay_start_success", eventParams);
                                    }
                                    // Posting through the view runs the parsing and navigation on
                                    // the UI thread, because this callback may arrive on another
                                    // thread.
                                    progressBar.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A non-empty payment URL opens PayActivity with the
                                            // order id. An empty or missing URL shows the failure
                                            // tip. The spinner is hidden in both cases.
                                            String resultUrl = Parsers.getPayUrl(response);
                                            String orderId = Parsers.getOrderId(response);
                                            if (resultUrl != null && resultUrl.length() > 0) {
                                                PayActivity.startAct(getContext(), resultUrl, orderId);
                                            } else {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("hy_pk_tiprelease", "Payment failed, try other way");
                                                PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);
                                            }
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                }

                                @Override
                                public void onError(int errorCode, String desc) {
                                    super.onError(errorCode, desc);
                                    // When the server order fails, the product is bought through
                                    // Google Play instead, as "subs" for payType 0 and as "inapp"
                                    // otherwise.
                                    startPurchase(gpProductId, payType == 0 ? "subs" : "inapp");
                                }

                                @Override
                                public void onFinshed() {

                                }

                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("hy_pk_tiprelease", "No Pay way selected ,wait a minite");
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);
                }

            }
        });
        recyclerView.setAdapter(adapter);

        costText = findView(R.id.tv_cost);
        giftText = findView(R.id.tv_gift);

        findView(R.id.img_close).setOnClickListener(this);
        findView(R.id.tv_pay).setOnClickListener(this);

        // The gift line appears only when the saved gift text is non-empty, and takes no space
        // when it is empty.
        if (giftDesc.length() > 0) {
            giftText.setVisibility(View.VISIBLE);
            giftText.setText(giftDesc);
        } else {
            giftText.setVisibility(View.GONE);
        }

        // payType picks the product name wrapped around payDesc and the matching icon. Any other
        // value leaves the layout's defaults in place.
        switch (payType) {
            case 0:
                if (payDesc != null) {
                    costText.setText(String.format(Locale.getDefault(), "VIP(%s)", payDesc));
                }
                itemImage.setImageDrawable(HiyouApplication.getInstance().getResources().getDrawable(R.drawable.icon_recharge_vip_new));
                break;
            case 1:
                if (payDesc != null) {
                    costText.setText(String.format(Locale.getDefault(), "Coin(%s)", payDesc));
                }
                itemImage.setImageDrawable(HiyouApplication.getInstance().getResources().getDrawable(R.drawable.icon_recharge_coin_new));
                break;
            case 2:
                if (payDesc != null) {
                    costText.setText(String.format(Locale.getDefault(), "Diamond(%s)", payDesc));
                }
                itemImage.setImageDrawable(HiyouApplication.getInstance().getResources().getDrawable(R.drawable.icon_recharge_diamond_new));
                break;
        }
    }

    @Override
    public void initData() {
        //请求充值列表
        MReqeust params = new MReqeust();
        params.addParam("channel_code", HiyouApplication.the().getChannel());
        ApiRequest.post("https://api.service.example/tool/get_pay_type", params, new MCallback() {
            @Override
            public void success(String response) {
                ArrayList<PaywayVos> list = Parsers.getPayway(response);
                if (list != null) {
                    paywayList.addAll(list);
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(int errorCode, String desc) {
                super.onError(errorCode, desc);
            }

            @Override
            public void onFinshed() {

            }
        });
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case R.id.pay_tip:
                PopActivityGray.start(getContext(), PopActivityGray.PopTypeEnum.PayError);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means a PayEvent reaches this
        // fragment only while it is started. EventBus does not replay a non-sticky event posted
        // while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEvent event) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //处理完成的订单
    public void handlePurchase(final Purchase purchase) {
        MSLog.debug("PopPaywayFragment2", "handlePurchase:::");

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            MSLog.debug("PopPaywayFragment2", "handlePurchase:::PURCHASED");
            if (!purchase.isAcknowledged()) {
                purchase.getSku();
                // payType 0 is handled as a subscription and acknowledged. Every other type is
                // consumed so that the same SKU can be bought again.
                if (payType == 0) {
                    String purchaseToken = purchase.getPurchaseToken();
                    // A missing token throws. The exception propagates out of the loop in
                    // onPurchasesUpdated, so any remaining purchases in that batch are not
                    // handled.
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }

                    //订阅
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchaseToken).build();
                    MSLog.debug("PopPaywayFragment2", "handlePurchase:::PURCHASED:::SUBS:::PurchaseToken" + purchase.getPurchaseToken());
                    MSLog.debug("PopPaywayFragment2", "handlePurchase:::PURCHASED:::SUBS:::PurchaseJson" + purchase.getOriginalJson());

                    // The purchase JSON is sent to the server before acknowledging. That request
                    // is not awaited, so acknowledging goes ahead whatever the server answers.
                    verifyGooglePurchase(purchase.getOriginalJson());
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseListener);

                    return;
                }

                String purchaseToken = purchase.getPurchaseToken();
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }

                //消费品
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken).build();
                MSLog.debug("PopPaywayFragment2", "handlePurchase:::PURCHASED:::INAPP:::PurchaseToken" + purchase.getPurchaseToken());
                MSLog.debug("PopPaywayFragment2", "handlePurchase:::PURCHASED:::INAPP:::PurchaseJson" + purchase.getOriginalJson());
                // As with subscriptions, the server report and the consume run independently, and
                // only the consume result decides whether PayEvent is posted.
                verifyGooglePurchase(purchase.getOriginalJson());
                billingClient.consumeAsync(consumeParams, new MyConsumeResponseListener());
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            MSLog.debug("PopPaywayFragment2", "handlePurchase:::PENDING");
        }
    }

    /*
    //提交到Google验证
     */
    public final void verifyGooglePurchase(String strPurchaseJson) {
        MSLog.debug("PopPaywayFragment2", "verifyGp:Start:::");
        MReqeust params = new MReqeust();
        params.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        params.addParam("purchase", strPurchaseJson);
        ApiRequest.post("https://api.service.example/pay.GooglePlay/notice", params, new MCallback() {
            @Override
            public void success(String response) {
                MSLog.debug("PopPaywayFragment2", "verifyGp:Success:::" + response);
            }

            @Override
            public void onError(int errorCode, String desc) {
                super.onError(errorCode, desc);
                MSLog.debug("PopPaywayFragment2", "verifyGp:Error:::" + errorCode + ":::" + desc);
            }

            @Override
            public void onFinshed() {
                super.onFinshed();
                MSLog.debug("PopPaywayFragment2", "verifyGp:Finish");
            }
        });

    }

    //购买商品
    public final void startPurchase(final String skuString, final String skuTypeString) {
        MSLog.debug("PopPaywayFragment2", "willBuy:::" + skuString);
        if (billingConnected) {
            MSLog.debug("PopPaywayFragment2", "clienthasconnected:::");
            queryProducts(skuString, skuTypeString);
        } else {
            MSLog.debug("PopPaywayFragment2", "clientnotconnected:::");
            MSLog.debug("PopPaywayFragment2", "startconnection:::");
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        billingConnected = true;
                        MSLog.debug("PopPaywayFragment2", "onBillingSetupFinished:OK");
                        queryProducts(skuString, skuTypeString);
                    } else {
                        try {
                            MSLog.debug("PopPaywayFragment2", "onBillingSetupFinished:NOOK" + billingResult.getDebugMessage());

                            PaywayVos vos = paywayList.get(adapter.getSelectIndex());
                            MReqeust params = new MReqeust();
                            params.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
                            params.addParam("fee_type_id", feeTypeId);
                            params.addParam("pay_type", vos.getName());
                            params.addParam("channel_code", HiyouApplication.the().getChannel());
                            params.addParam("pay_platform_id", vos.getPay_platform_id());
                            params.addParam("remark", "err" + billingResult.getDebugMessage());
                            params.addParam("from_user", fromUser);
                            ApiRequest.post("https://api.service.example/pay/create", params, null);

                            // The setup callback may arrive off the UI thread, so the spinner and
                            // tip are posted through the view. The same-thread query path above
                            // needs no such hop.
                            progressBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("hy_pk_tiprelease", "Google Payment Init Failure ,Please Open Google Store And Try Again.");
                                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    billingConnected = false;
                }
            });
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @androidx.annotation.Nullable List<Purchase> purchases) {
        MSLog.debug("PopPaywayFragment2", "onPurchasesUpdated:::");

        progressBar.setVisibility(View.INVISIBLE);

        // Each purchase in an OK result goes through handlePurchase.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            MSLog.debug("PopPaywayFragment2", "onPurchasesUpdated:::OK");
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            MSLog.debug("PopPaywayFragment2", "onPurchasesUpdated:::USER_CANCELED");

        } else {
            MSLog.debug("PopPaywayFragment2", "onPurchasesUpdated:::other_error");
        }
    }

}
