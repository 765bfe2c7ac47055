/*
 * Wraps the Play Billing client. It starts a connection when needed, queries product details for
 * the in-app and subscription SKU arrays, and fetches owned in-app purchases, reporting each
 * outcome to listeners. ensureConnected is the gate: the query methods run only when the client is
 * already ready. Otherwise ensureConnected starts a connection, and once setup succeeds its
 * callback repeats both SKU queries and the purchase query. The client and the three listeners are
 * static fields shared by every instance, and this code reads but never assigns the client. The
 * SKU arrays and autoConsume belong to each instance.
 */
package com.torvovio.newhiyou.app.util;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import app.util.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GoogleBillingUtil {
    /**
     * Queries details for inAppSkus only, because SkuType is fixed to "inapp". When the client is
     * not ready, nothing is queried here; the query is issued again from the setup callback after
     * the connection succeeds.
     */
    public void querySkuDetailsInApp() {
        final String SkuType = "inapp";
        Runnable runQuery = new Runnable() {
            @Override
            public void run() {
                if (billingClient == null) {
                    if (queryListener != null) queryListener.onQueryNoClient();
                    return;
                }

                List<String> skuList = new ArrayList<> ();
                if (SkuType.equals("inapp")) {
                    Collections.addAll(skuList, inAppSkus);
                } else if (SkuType.equals("subs")) {
                    Collections.addAll(skuList, subscriptionSkus);
                }
                SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
                paramsBuilder.setSkusList(skuList);
                paramsBuilder.setType(SkuType);
                // The response listener captures the current queryListener, so reassigning the
                // static field later does not redirect a query already in flight.
                billingClient.querySkuDetailsAsync(paramsBuilder.build(), new MySkuDetailsResponseListener(queryListener, SkuType));
            }
        };
        if (ensureConnected() == true) {
            runQuery.run();
        }
    }

    /**
     * Same flow as querySkuDetailsInApp, but with SkuType fixed to "subs" so that subscriptionSkus
     * is queried.
     */
    public void querySkuDetailsSubs() {
        final String SkuType = "subs";
        Runnable runQuery = new Runnable() {
            @Override
            public void run() {
                if (billingClient == null) {
                    if (queryListener != null) queryListener.onQueryNoClient();
                    return;
                }

                List<String> skuList = new ArrayList<> ();
                if (SkuType.equals("inapp")) {
                    Collections.addAll(skuList, inAppSkus);
                } else if (SkuType.equals("subs")) {
                    Collections.addAll(skuList, subscriptionSkus);
                }
                SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
                paramsBuilder.setSkusList(skuList);
                paramsBuilder.setType(SkuType);
                billingClient.querySkuDetailsAsync(paramsBuilder.build(), new MySkuDetailsResponseListener(queryListener, SkuType));
            }
        };
        if (ensureConnected() == true) {
            runQuery.run();
        }
    }

    /**
     * Returns null in each of these cases: no client, client not ready (a connection is started
     * instead), a null result, or a response code other than 0 (OK). Otherwise it returns the
     * purchases list from the result.
     */
    public List<Purchase> queryPurchases() {
        List<Purchase> list = null;
        if (billingClient != null) {
            if (!billingClient.isReady()) {
                ensureConnected();
            } else {
                // synchronous query of owned in-app purchases, waiting at most 5 seconds
                Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");
                if (result != null && result.getBillingResult().getResponseCode() == 0) {
                    list = result.getPurchasesList();
                    if (autoConsume == true && list != null) {
                        for (Purchase purchase : list) {
                            purchase.getPurchaseToken();
                            refreshPurchaseState();
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns true only when the client exists and is ready. False means either there is no client
     * (logged) or a connection was just started, in which case the follow-up work happens
     * asynchronously in onBillingSetupFinished.
     */
    public boolean ensureConnected() {
        if (billingClient == null) {
            logError("初始化失败:mBillingClient==null");
            return false;
        };

        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    if (setupListener != null) setupListener.onServiceDisconnected();
                    logError("初始化失败:onBillingServiceDisconnected");
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // On OK, the client is ready by now, so the two SKU queries and the purchase
                    // query run this time. setupListener is notified after those queries are
                    // issued, and their asynchronous results may arrive after onSetupFinished.
                    if (billingResult.getResponseCode() == 0) {
                        querySkuDetailsInApp();
                        querySkuDetailsSubs();
                        queryPurchases();
                        if (setupListener != null) {
                            setupListener.onSetupFinished();
                        }
                    } else {
                        // The failure code is both logged and passed on to setupListener.
                        logError(AppUtil.newBuilder("初始化失败:onSetupFail:code="). append(billingResult.getResponseCode()).toString());
                        if (setupListener != null) {
                            setupListener.onSetupFailed(billingResult.getResponseCode());
                        }
                    }
                }
            });
            return false;
        } else {
            return true;
        }
    }

    /**
     * Callback contract filled by MyPurchasesUpdatedListener through the static purchaseListener.
     */
    public interface OnPurchaseFinishedListener {
        void onPurchasesUpdated(List<Purchase> purchases);
        void onPurchaseError(int errorCode);
    }

    public interface OnQueryFinishedListener {
        void onQueryFinished(String skuType, List<SkuDetails> skuDetailsList);
        void onQueryFailed(int errorCode);
        void onQueryNoClient();
    }

    public interface OnStartSetupFinishedListener {
        void onSetupFinished();
        void onSetupFailed(int errorCode);
        void onServiceDisconnected();
    }

    /**
     * Keeps the SKU type alongside the listener so the asynchronous response can report which
     * product type it belongs to.
     */
    public class MySkuDetailsResponseListener implements SkuDetailsResponseListener {
        public OnQueryFinishedListener queryListener;
        public String skuType;
        public MySkuDetailsResponseListener(OnQueryFinishedListener listener, String skuType) {
            this.queryListener = listener;
            this.skuType = skuType;
        }

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult,
                      List<SkuDetails> skuDetailsList) {
            if (queryListener == null) {
                logError("警告:接收到查询商品回调，但查询商品接口为Null，请设置购买接口。eg:setOnQueryFinishedListener()");
            } else {
                // Success needs both code 0 and a non-null list. A code of 0 with a null list is
                // therefore reported through onQueryFailed with errorCode 0.
                if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                    queryListener.onQueryFinished(skuType, skuDetailsList);
                } else {
                    queryListener.onQueryFailed(billingResult.getResponseCode());
                }
            }
        }
    }

    public class MyConsumeResponseListener implements ConsumeResponseListener {

        @Override
        public void onConsumeResponse(BillingResult billingResult, String s) {
            int errorCode = billingResult.getResponseCode();
        }
    }

    /**
     * billingUtil must be assigned before an OK update with non-null purchases arrives, because
     * that path reads billingUtil.autoConsume.
     */
    public class MyPurchasesUpdatedListener implements PurchasesUpdatedListener {
        public GoogleBillingUtil billingUtil;
        @Override
        public void onPurchasesUpdated(BillingResult billingResult,
                      List<Purchase> purchases) {
            if (purchaseListener == null) {
                logError("警告:接收到购买回调，但购买商品接口为Null，请设置购买接口。eg:setOnPurchaseFinishedListener()");
                return;
            };
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                if (billingUtil.autoConsume == true) {
                    for (Purchase purchase : purchases) {
                        // Purchases whose SKU is null or in neither SKU array are skipped here,
                        // but they are still included in the list passed to purchaseListener.
                        String sku = purchase.getSku();
                        if (sku == null) continue;
                        String skuType = billingUtil.getSkuType(sku);
                        if (skuType == null) continue;
                        if (skuType.equals("inapp")) {
                            purchase.getPurchaseToken();
                            billingUtil.refreshPurchaseState();
                        } else if (skuType.equals("subs")) {
                        }
                    }
                }
                // The listener receives the full purchase list, whether or not autoConsume is on.
                purchaseListener.onPurchasesUpdated(purchases);
            } else {
                purchaseListener.onPurchaseError(billingResult.getResponseCode());
            }
        }
    }

    public static void logError(String errMsg) {
        Log.e("```GoogleBillingUtil", errMsg);
    }

    public boolean autoConsume = true;//true default

    public void refreshPurchaseState() {
        BillingClient client = billingClient;
    }

    /**
     * The in-app array is checked first, so a SKU listed in both arrays reports "inapp". A SKU in
     * neither array returns null.
     */
    public String getSkuType(String sku) {
        return
                Arrays.asList(inAppSkus).contains(sku)
                        ? "inapp"
                        : (
                        Arrays.asList(subscriptionSkus).contains(sku)
                                ? "subs"
                                : null
                );
    }

    public String[] inAppSkus = {"", "", ""};

    public String[] subscriptionSkus = {"", "", ""};

    static {
        new GoogleBillingUtil();
    }

    /**
     * Static, so every instance and inner listener shares one client and one set of listeners;
     * assigning any of them affects all users of the class.
     */
    public static BillingClient billingClient;
    public static OnQueryFinishedListener queryListener;
    public static OnPurchaseFinishedListener purchaseListener;
    public static OnStartSetupFinishedListener setupListener;
}
