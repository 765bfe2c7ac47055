/*
 * Shows a payment sheet for a purchase whose description, price, pay type, fee type id and Play
 * product id are read from shared preferences. It also loads the available payment methods from
 * the server into a RecyclerView and starts payment for the selected one. A method other than
 * GooglePlay asks the server to create an order and opens the returned pay URL in PayActivity.
 * GooglePlay, or a failed order request, goes through BillingClient: willBuy makes sure there is a
 * connection, queryProducts looks up the SKU and buyProduct launches the billing flow. Finished
 * purchases arrive in onPurchasesUpdated, are sent to the server for verification, then
 * acknowledged or consumed, and success posts a PayEvent that this fragment itself receives to
 * finish its activity.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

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
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.common.log.MSLog;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.PayActivity;
import com.torvovio.newhiyou.app.main.PayEvent;
import com.torvovio.newhiyou.app.main.mine.RechargePaywayAdapter;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.PaywayVos;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PurchasesUpdatedListener because onCreate passes this to the BillingClient builder,
 * so every billing flow result from buyProduct comes back to onPurchasesUpdated on this instance.
 */
public class PopPaywayFragment extends BaseFragment implements View.OnClickListener, PurchasesUpdatedListener {

    public RecyclerView paywayList;
    public TextView costText;
    public TextView rubText;

    /**
     * Filled only by the success callback in initData. The adapter is built over this same list
     * object, so addAll followed by notifyDataSetChanged is enough to show new rows. The 200 ms
     * progress check and the pay button's empty check both read its size.
     */
    public ArrayList<PaywayVos> payways = new ArrayList<>();

    /**
     * Besides rendering rows, the adapter holds the current selection; every order request and
     * report reads payways.get(adapter.getSelectIndex()) rather than storing the chosen item here.
     */
    public RechargePaywayAdapter adapter;
    public TextView payTipText;
    public ProgressBar progressBar;

    /**
     * Read from preferences with default 0. In handlePurchase, 0 selects the acknowledge branch
     * and any other value the consume branch. The order-failure fallback also uses 0 to query the
     * "subs" SKU type. Values 1 and 2 pick the cost icon in initView.
     */
    public int payType;
    /**
     * feeTypeId, startActData and fromUser are sent unchanged with every pay/create request;
     * gpProductId is the only SKU that willBuy ever queries.
     */
    public String feeTypeId = "";
    public String gpProductId = "";
    public String payDesc = "";
    public String payPrice = "";
    public String startActData;
    public String fromUser = "";


    /**
     * Stays null unless the app config carries a non-empty Facebook app id. Every analytics block
     * checks it, so the AppsFlyer events inside those blocks are skipped too when it is null.
     */
    public AppEventsLogger eventLogger;
    public BillingClient billingClient;

    /**
     * Written by both connection listeners, in onCreate and in willBuy. willBuy reads it to decide
     * between querying at once and reconnecting first.
     */
    public boolean billingConnected;

    /**
     * Used only for the acknowledge call in handlePurchase. PayEvent is posted only on response
     * code 0, and onPayEvent turns it into finishing the activity, so a failed acknowledgement
     * leaves the sheet open.
     */
    public AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == 0) {
                //购买成功
                EventBus.getDefault().post(new PayEvent());
            }
        }
    };

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_payment_info;
    }

    @Override
    public void initArgs(Bundle mBundle) {

    }

    @Override
    public void initView() {


        // All values come from the same preferences file opened with mode 0 (MODE_PRIVATE).
        // Missing keys give empty strings and payType 0, so the sheet then shows empty text and no
        // cost icon.
        payDesc = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0)
                .getString("hy_pk_pay_desrelease","");
        payPrice = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0)
                .getString("hy_pk_pay_pricerelease","");
        payType = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0)
                .getInt("hy_pk_pay_typerelease",0);
        feeTypeId = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0)
                .getString("hy_pk_pay_type_idrelease","");
        gpProductId = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0)
                .getString("hy_pk_pay_gp_idrelease","");
        startActData = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0)
                .getString("start_act_data","");
        fromUser = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease",0)
                .getString("start_act_data_one","");
        payTipText = (TextView) findView(R.id.pay_tip);
        // The link can only be built once the app config is loaded, because its target starts with
        // the customer service prefix from that config. Otherwise the config is requested and the
        // same link is built in the callback.
        if (UserManager.getInstance().appConfigVos != null) {
            SpannableString spanStr = new SpannableString("Customer Service");
            // The span covers indices 0 to 16, which is the full length of "Customer Service" (8 +
            // 1 + 7 characters). The target appends "hiyou", the app version, device model, user
            // id and nickname, joined by commas. LinkMovementMethod is what makes the span respond
            // to taps.
            spanStr.setSpan(new URLSpan(String.format(Locale.getDefault(),"%shiyou,%s,%s,ID:%s,Name:%s", UserManager.getInstance().appConfigVos.getCustomer_service(), Util.getAppVersionName(), Build.MODEL, UserManager.getInstance().getUser().getUser_id(),UserManager.getInstance().getUser().getNickname())), 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            payTipText.setText(spanStr);
            payTipText.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            UserManager.getInstance().requestAppConfig(new MCallback() {
                @Override
                public void success(String data) {
                    // The config is checked again because the callback's success does not by
                    // itself prove that appConfigVos was filled; when it is still null the tip
                    // keeps its layout text.
                    if (UserManager.getInstance().appConfigVos != null) {
                        SpannableString spanStr = new SpannableString("Customer Service");
                        spanStr.setSpan(new URLSpan(String.format(Locale.getDefault(),"%shiyou,%s,%s,ID:%s,Name:%s", UserManager.getInstance().appConfigVos.getCustomer_service(), Util.getAppVersionName(), Build.MODEL, UserManager.getInstance().getUser().getUser_id(),UserManager.getInstance().getUser().getNickname())), 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        payTipText.setText(spanStr);
                        payTipText.setMovementMethod(LinkMovementMethod.getInstance());

                    }
                }
            });
        }
        progressBar = (ProgressBar) findView(R.id.progressbar);
        // The spinner is shown only if no pay ways have arrived after 200 ms, so a fast response
        // never flashes it. initData's success hides it again.
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (payways.size() <= 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        },200);
        paywayList = (RecyclerView) findView(R.id.rc_view);

        paywayList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RechargePaywayAdapter(payways);
        // Item clicks do nothing here; the selected row is read from the adapter only when the pay
        // button is pressed.
        adapter.setOnItemClickListener(new RechargePaywayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewType) {

            }
        });
        paywayList.setAdapter(adapter);
        costText = (TextView) findView(R.id.tv_cost);
        rubText = (TextView) findView(R.id.tv_rub);
        findView(R.id.img_close).setOnClickListener(this);
        findView(R.id.tv_pay).setOnClickListener(this);


        // Any payType other than 1 or 2, including the default 0, leaves drawable null, and
        // setCompoundDrawables with null clears the left icon. setBounds is required because
        // setCompoundDrawables draws with the bounds already set and does not measure the
        // drawable.
        Drawable drawable = null;
        switch (payType) {
            case 1://金币支付
                drawable = HiyouApplication.getInstance().getResources().getDrawable(R.drawable.icon_mine_center_coin);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                break;
            case 2://钻石支付
                drawable = HiyouApplication.getInstance().getResources().getDrawable(R.drawable.recharge_diamond);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                break;
        }
        costText.setCompoundDrawables(drawable, null, null, null);

        // The null checks guard only against a stored null, since the preference defaults are
        // empty strings.
        if (payDesc != null) {
            costText.setText(payDesc);
        }
        if (payPrice != null) {
            rubText.setText(payPrice);
        }
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void initData() {
        // The pay-way list depends only on the app channel code, with no user or product
        // parameters.
        MReqeust reqeust = new MReqeust();
        reqeust.addParam("channel_code", HiyouApplication.the().getChannel());

        // The callback appends the returned pay ways to payways and refreshes the adapter.
        ApiRequest.post("https://api.appserver.example/tool/get_pay_type" , reqeust, new MCallback() {
            @Override
            public void success(String data) {
                // A null parse result changes nothing, so the spinner stays as it is. A non-null
                // list is appended, not swapped in, to the list the adapter already holds.
                ArrayList<PaywayVos> list = Parsers.getPayway(data);
                if (list != null) {
                    payways.addAll(list);
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            // Only the base error handling runs. payways stays empty, so pressing pay then shows
            // the "wait a minite" tip instead of starting payment.
            @Override
            public void onError(int code, String errString) {
                super.onError(code, errString);
            }

            @Override
            public void onFinshed() {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook logger is created here if the config is already loaded, or else after
        // requesting it. Until then eventLogger is null and no pay analytics are sent.
        if (UserManager.getInstance().appConfigVos != null) {
            if (UserManager.getInstance().appConfigVos.getFb_id() != null && UserManager.getInstance().appConfigVos.getFb_id().length() > 0) {
                FacebookSdk.setApplicationId(UserManager.getInstance().appConfigVos.getFb_id());
                eventLogger = AppEventsLogger.newLogger(getActivity());

            }
        } else {
            UserManager.getInstance().requestAppConfig(new MCallback() {
                @Override
                public void success(String data) {
                    if (UserManager.getInstance().appConfigVos != null) {
                        if (UserManager.getInstance().appConfigVos.getFb_id() != null && UserManager.getInstance().appConfigVos.getFb_id().length() > 0) {
                            FacebookSdk.setApplicationId(UserManager.getInstance().appConfigVos.getFb_id());
                            eventLogger = AppEventsLogger.newLogger(getActivity());

                        }
                    }
                }
            });
        }


        // The base class context must already be set when onCreate runs. BillingClient needs it,
        // and buyProduct later casts it to Activity to launch the flow.
        if(mContext==null)
        {
            throw new IllegalArgumentException(
                    "Please provide a valid Context.");
        }

        // Passing this registers the fragment as the purchases listener, so results arrive in
        // onPurchasesUpdated below.
        billingClient = BillingClient.newBuilder(mContext).enablePendingPurchases().setListener(this).build();
        MSLog.debug("PopPaywayFragment","startconnection:::");
        // This first attempt only records the outcome and logs it. A failed or dropped connection
        // is retried lazily by willBuy when the user pays through Google Play.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                String status = "";
                if (billingResult.getResponseCode() == 0) {
                    billingConnected = true;
                    status = "onBillingSetupFinished:OK";
                } else {
                    status = "onBillingSetupFinished:NOOK";

                    status += billingResult.getDebugMessage();
                }
                MSLog.debug("PopPaywayFragment",status);

            }

            @Override
            public void onBillingServiceDisconnected() {
                billingConnected = false;
            }


        });


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void widgetClick(View v) {
        // The close button backs out of the host activity. The pay button runs the whole payment
        // flow below; all branches of that flow hide the spinner again later, except where an
        // exception is only printed.
        switch (v.getId()) {
            case R.id.img_close:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.pay_tip:
                PopActivityGray.start(getContext(), PopActivityGray.PopTypeEnum.PayError);

                break;
            case R.id.tv_pay:
                progressBar.setVisibility(View.VISIBLE);
                // With an empty list no request is made and a tip asks the user to wait, since
                // initData may still be loading.
                if (payways != null && payways.size() > 0) {
                    try {
                        // Any exception thrown while starting payment, such as an out-of-range
                        // selection index, is caught by the surrounding try and only printed.
                        PaywayVos pw = payways.get(adapter.getSelectIndex());
                        if (pw != null) {
                            // The analytics log name depends on payType, with the chosen platform
                            // id as the value; payType values other than 0, 1 and 2 send no log.
                            switch (payType) {
                                case 0:
                                    UserManager.getInstance().postLog("vip_pay_type",fromUser, pw.getPay_platform_id() + "");
                                    break;
                                case 1:
                                    UserManager.getInstance().postLog("diamond_pay_type",fromUser, pw.getPay_platform_id() + "");
                                    break;
                                case 2:
                                    UserManager.getInstance().postLog("coin_pay_type",fromUser, pw.getPay_platform_id() + "");
                                    break;
                            }
                            progressBar.setVisibility(View.VISIBLE);
                            // The same start event goes to the Facebook logger and to AppsFlyer,
                            // keyed by the pay way name; both calls sit under the eventLogger null
                            // check.
                            if (eventLogger != null) {
                                Bundle args = new Bundle();
                                args.putString("fb_content_type", pw.getName());
                                eventLogger.logEvent("pay_start", args);
                                Map<String, Object> eventValue = new HashMap<String, Object>();
                                eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, pw.getName());
                                AppsFlyerLib.getInstance().trackEvent(FacebookSdk.getApplicationContext(), "pay_start", eventValue);

                            }
                            // Google Play here always uses the "inapp" SKU type, whereas the
                            // order-failure fallback below picks "subs" for payType 0.
                            if (pw.getPay_platform().equals("GooglePlay")) {
                                willBuy(gpProductId, "inapp");
                            }
                            else {
                                // The server order carries the user, fee type, pay way name and
                                // platform id, the channel, startActData as remark and fromUser.
                                // The same field set is reused by the failure reports in willBuy,
                                // queryProducts and buyProduct, which differ only in remark.
                                MReqeust reqeust = new MReqeust();
                                reqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
                                reqeust.addParam("fee_type_id", feeTypeId);
                                reqeust.addParam("pay_type", pw.getName());
                                reqeust.addParam("channel_code", HiyouApplication.the().getChannel());

                                reqeust.addParam("pay_platform_id", pw.getPay_platform_id());
                                reqeust.addParam("remark", startActData);
                                reqeust.addParam("from_user", fromUser);
                                // On success the callback opens the returned pay URL. On error it falls back to Google
                                // Play.
                                ApiRequest.post("https://api.appserver.example/pay/create", reqeust, new MCallback() {
                                    @Override
                                    public void success(final String data) {
                                        if (eventLogger != null) {
                                            Bundle args = new Bundle();
                                            args.putString("fb_content_type", pw.getName());
                                            eventLogger.logEvent("pay_start_success", args);
                                            Map<String, Object> eventValue = new HashMap<String, Object>();
                                            eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, pw.getName());
                                            AppsFlyerLib.getInstance().trackEvent(FacebookSdk.getApplicationContext(), "pay_start_success", eventValue);
                                        }
                                        // progressBar.post queues URL parsing and all UI changes
                                        // on the view's UI thread. An empty or missing pay URL
                                        // shows a failure tip instead of opening PayActivity.
                                        progressBar.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                String url = Parsers.getPayUrl(data);
                                                String orderId = Parsers.getOrderId(data);
                                                if (url != null && url.length() > 0) {
                                                    PayActivity.startAct(getContext(), url, orderId);
                                                } else {
                                                    Bundle b = new Bundle();
                                                    b.putString("hy_pk_tiprelease","Payment failed, try other way");
                                                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, b);
                                                }
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(int code, String errString) {
                                        super.onError(code, errString);
                                        // When the server cannot create an order, payment falls
                                        // back to Google Play with the same product id. payType 0
                                        // queries it as a subscription and any other value as an
                                        // in-app product.
                                        willBuy(gpProductId, payType == 0 ? "subs" : "inapp");
                                    }

                                    @Override
                                    public void onFinshed() {

                                    }
                                });
                            }
                        } else {
                            Bundle b = new Bundle();
                            b.putString("hy_pk_tiprelease","Please select a pay waye");
                            PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip,b);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                } else {
                    Bundle b = new Bundle();
                    b.putString("hy_pk_tiprelease","No Pay way selected ,wait a minite");
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip,b);
                }
                break;

        }
    }


    /**
     * Posted by the acknowledge and consume listeners after a successful Google Play purchase, and
     * possibly by other senders. The host activity is finished, so the sheet closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEvent event) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration is kept to the started period. A PayEvent posted while the fragment is
        // stopped is not delivered here, because plain EventBus posts are not sticky.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When connected, goes straight to queryProducts. Otherwise it reconnects and queries only on
     * response code 0. On failure it reports to pay/create with remark "err" plus the debug
     * message and no callback, then shows a failure tip on the UI thread.
     */
    public final void willBuy(final String productId,final String type) {



        MSLog.debug("PopPaywayFragment","willBuy:::"+productId);
        if(billingConnected){
            MSLog.debug("PopPaywayFragment","clienthasconnected:::");
            queryProducts(productId, type);
        }
        else{
            MSLog.debug("PopPaywayFragment","clientnotconnected:::");
            MSLog.debug("PopPaywayFragment","startconnection:::");
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {
                        billingConnected = true;
                        MSLog.debug("PopPaywayFragment","onBillingSetupFinished:OK");
                        queryProducts(productId,type);
                    }
                    else{
                        // Reading the selected pay way can throw, for example on a bad index. The
                        // catch then skips both the report and the tip, and the spinner stays
                        // visible.
                        try{
                            MSLog.debug("PopPaywayFragment","onBillingSetupFinished:NOOK"+billingResult.getDebugMessage());
                            PaywayVos pw = payways.get(adapter.getSelectIndex());
                            MReqeust reqeust = new MReqeust();
                            reqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
                            reqeust.addParam("fee_type_id", feeTypeId);
                            reqeust.addParam("pay_type", pw.getName());
                            reqeust.addParam("channel_code", HiyouApplication.the().getChannel());

                            reqeust.addParam("pay_platform_id", pw.getPay_platform_id());
                            reqeust.addParam("remark", "err" + billingResult.getDebugMessage());
                            reqeust.addParam("from_user", fromUser);
                            ApiRequest.post("https://api.appserver.example/pay/create", reqeust, null);
                            progressBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    Bundle b = new Bundle();
                                    b.putString("hy_pk_tiprelease","Payment failed, try other way");
                                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip,b);
                                }
                            });
                        }
                        catch (Exception e)
                        {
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

    /**
     * Asks for details of exactly one SKU of the given type. The returned list is searched for an
     * exact id match, so a response with other SKUs or an empty list is treated as "not found".
     */
    public final void queryProducts(final String productId, final String type) {
        MSLog.debug("PopPaywayFragment","queryProducts:::"+productId);
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType(type);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                MSLog.debug("PopPaywayFragment","onSkuDetailsResponse:::");
                if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                    MSLog.debug("PopPaywayFragment","onSkuDetailsResponse:::OK");
                    for (SkuDetails skuDetails : skuDetailsList) {
                        MSLog.debug("PopPaywayFragment","onSkuDetailsResponse:::skuDetails:::"+skuDetails.getOriginalJson());
                        String sku = skuDetails.getSku();
                        // The first matching SKU starts the purchase and returns. Without the
                        // return, the not-found tip and report below would also run after the
                        // purchase flow started.
                        if (productId.equals(sku)) {
                            buyProduct(skuDetails);
                            return;
                        }
                    }
                    // This runs when the query succeeded but no SKU matched. The user sees a
                    // failure tip, and the server gets a pay/create report with remark
                    // "errNotFindSku" so the order is logged as failed.
                    progressBar.setVisibility(View.INVISIBLE);
                    Bundle b = new Bundle();
                    b.putString("hy_pk_tiprelease","Payment failed, try other way");
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, b);
                    try {
                        PaywayVos pw = payways.get(adapter.getSelectIndex());
                        MReqeust reqeust = new MReqeust();
                        reqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
                        reqeust.addParam("fee_type_id", feeTypeId);
                        reqeust.addParam("pay_type", pw.getName());
                        reqeust.addParam("channel_code", HiyouApplication.the().getChannel());

                        reqeust.addParam("pay_platform_id", pw.getPay_platform_id());
                        reqeust.addParam("remark", "errNotFindSku");
                        reqeust.addParam("from_user", fromUser);
                        ApiRequest.post("https://api.appserver.example/pay/create", reqeust, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The query itself failed. The report remark is "err" followed by the billing
                    // debug message, the same format willBuy uses for a failed connection.
                    MSLog.debug("PopPaywayFragment","onSkuDetailsResponse:::Fail");
                    progressBar.setVisibility(View.INVISIBLE);
                    Bundle b = new Bundle();
                    b.putString("hy_pk_tiprelease","Payment failed, try other way");

                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip,b);
                    try {
                        PaywayVos pw = payways.get(adapter.getSelectIndex());
                        MReqeust reqeust = new MReqeust();
                        reqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
                        reqeust.addParam("fee_type_id", feeTypeId);
                        reqeust.addParam("pay_type", pw.getName());
                        reqeust.addParam("channel_code", HiyouApplication.the().getChannel());

                        reqeust.addParam("pay_platform_id", pw.getPay_platform_id());
                        reqeust.addParam("remark", "err" + billingResult.getDebugMessage());
                        reqeust.addParam("from_user", fromUser);
                        ApiRequest.post("https://api.appserver.example/pay/create", reqeust, null);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Launches the Play purchase sheet with the user id as account id; the purchase result arrives
     * later in onPurchasesUpdated. The launch needs an Activity, which is why the base context is
     * cast.
     */
    public final void buyProduct(SkuDetails productId) {
        MSLog.debug("PopPaywayFragment","buyProduct:::");
        BillingFlowParams params = BillingFlowParams.newBuilder().setAccountId(UserManager.getInstance().getUser().getUser_id()).setSkuDetails(productId).build();
        BillingResult res = billingClient.launchBillingFlow((Activity) mContext, params);

        try {
            PaywayVos pw = payways.get(adapter.getSelectIndex());
            // The pay/create report with remark "s" is sent whatever the launch result was. Only
            // the analytics events depend on launch response code 0.
            MReqeust reqeust = new MReqeust();
            reqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
            reqeust.addParam("fee_type_id", feeTypeId);
            reqeust.addParam("pay_type", pw.getName());
            reqeust.addParam("channel_code", HiyouApplication.the().getChannel());
            reqeust.addParam("pay_platform_id", pw.getPay_platform_id());
            reqeust.addParam("remark", "s");
            reqeust.addParam("from_user", fromUser);
            ApiRequest.post("https://api.appserver.example/pay/create", reqeust, null);
            if (res.getResponseCode() == 0) {

                {

                    if (eventLogger != null) {
                        Bundle args = new Bundle();
                        args.putString("fb_content_type", pw.getName());
                        eventLogger.logEvent("pay_start_success", args);
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, pw.getName());
                        AppsFlyerLib.getInstance().trackEvent(FacebookSdk.getApplicationContext(), "pay_start_success", eventValue);

                    }

                }
            }


        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the purchase's original JSON to the server's Google Play notice endpoint. Success and
     * error are only logged, so acknowledge or consume in handlePurchase goes ahead without
     * waiting for this result.
     */
    public final void verifyGooglePurchase(String purchase) {

        MSLog.debug("PopPaywayFragment","verifyGp:Start:::");
        MReqeust reqeust = new MReqeust();
        reqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        reqeust.addParam("purchase", purchase);
        ApiRequest.post("https://api.appserver.example/pay.GooglePlay/notice", reqeust, new MCallback() {
            @Override
            public void onError(int code, String errString) {
                super.onError(code, errString);
                MSLog.debug("PopPaywayFragment","verifyGp:Error:::"+code+":::"+errString);
            }

            @Override
            public void onFinshed() {
                super.onFinshed();
                MSLog.debug("PopPaywayFragment","verifyGp:Finish");
            }

            @Override
            public void success(String data) {
                MSLog.debug("PopPaywayFragment","verifyGp:Success:::"+data);
            }
        });
    }
    /**
     * Only state 1 (PURCHASED) purchases that are not yet acknowledged are processed. Each one is
     * verified with the server, then acknowledged when payType is 0 or consumed otherwise;
     * consuming lets the same in-app product be bought again. State 2 (PENDING) is only logged,
     * and an already acknowledged purchase is ignored.
     */
    public void handlePurchase(Purchase purchase) {
        MSLog.debug("PopPaywayFragment","handlePurchase:::");
        if (purchase.getPurchaseState() == 1) {
            MSLog.debug("PopPaywayFragment","handlePurchase:::PURCHASED");
            boolean isAcknowledged = purchase.isAcknowledged();
            if (!isAcknowledged) {
                purchase.getSku();

                if (payType==0) {
                    String purchaseToken = purchase.getPurchaseToken();
                    // A null token throws IllegalArgumentException. Nothing here catches it, so it
                    // leaves onPurchasesUpdated and the remaining purchases in that batch are not
                    // handled.
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();

                    MSLog.debug("PopPaywayFragment","handlePurchase:::PURCHASED:::SUBS:::PurchaseToken"+purchase.getPurchaseToken());
                    MSLog.debug("PopPaywayFragment","handlePurchase:::PURCHASED:::SUBS:::PurchaseJson"+purchase.getOriginalJson());

                    //验证凭证
                    verifyGooglePurchase(purchase.getOriginalJson());

                    // On success purchaseListener posts a PayEvent, which closes the sheet through
                    // onPayEvent.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseListener);



                } else { // 对非订阅商品进行消耗
                    String purchaseToken = purchase.getPurchaseToken();
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                    MSLog.debug("PopPaywayFragment","handlePurchase:::PURCHASED:::INAPP:::PurchaseToken"+purchase.getPurchaseToken());
                    MSLog.debug("PopPaywayFragment","handlePurchase:::PURCHASED:::INAPP:::PurchaseJson"+purchase.getOriginalJson());

                    //验证凭证
                    verifyGooglePurchase(purchase.getOriginalJson());


                    // Uses a new listener for each consume; on success it posts PayEvent just as
                    // the acknowledge path does.
                    billingClient.consumeAsync(consumeParams, new MyConsumeResponseListener());


                }
            }

        } else if (purchase.getPurchaseState() == 2) {
            MSLog.debug("PopPaywayFragment","handlePurchase:::PENDING");
        }
    }
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        MSLog.debug("PopPaywayFragment","onPurchasesUpdated:::");
        // The spinner is hidden for every result, including cancel and error, which are only
        // logged and leave the sheet open. Response code 0 with a purchase list hands each
        // purchase to handlePurchase; code 1 is the user cancelling.
        progressBar.setVisibility(View.INVISIBLE);
        if (billingResult.getResponseCode() == 0
                && purchases != null) {
            MSLog.debug("PopPaywayFragment","onPurchasesUpdated:::OK");
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == 1) {
            MSLog.debug("PopPaywayFragment","onPurchasesUpdated:::USER_CANCELED");
        } else {
            MSLog.debug("PopPaywayFragment","onPurchasesUpdated:::other_error");

        }
    }

    /**
     * Inner class, so it can be created from handlePurchase; it uses no fragment state and ignores
     * the consumed token passed as s.
     */
    public class MyConsumeResponseListener implements ConsumeResponseListener
    {

        public MyConsumeResponseListener(){

        }
        @Override
        public void onConsumeResponse(BillingResult billingResult, String s) {
            if (billingResult.getResponseCode() == 0) {
                EventBus.getDefault().post(new PayEvent());
            }
        }
    }
}
