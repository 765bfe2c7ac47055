package com.torvovio.newhiyou.app.util;

import android.text.TextUtils;
import android.util.Log;

import c.b.a.a.c_2;
import c.b.a.a.d_2;
import c.b.a.a.e_2;
import c.b.a.a.g_2;
import c.b.a.a.i_2;
import c.b.a.a.j_2;
import c.b.a.a.k;
import c.b.a.a.l;
import c.b.a.a.m;
import c.b.a.a.n;
import c.b.a.a.r;
import c.b.a.a.y;
import c.b.c.a.a_2;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The client and all listeners are static and shared by every instance, and the static block
 * creates one instance when the class loads.
 */
public class GoogleBillingUtil {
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
                // SkuType is fixed above, so only this branch ever runs in this method.
                if (SkuType.equals("inapp")) {
                    Collections.addAll(skuList, inAppSkus);
                } else if (SkuType.equals("subs")) {
                    Collections.addAll(skuList, subscriptionSkus);
                }
                m.a_2 paramsBuilder = m.a();
                paramsBuilder.a(skuList);
                paramsBuilder.a = SkuType;
                billingClient.a(paramsBuilder.a(), new MySkuDetailsResponseListener(queryListener, SkuType));
            }
        };
        // When not yet connected, ensureConnected starts the connection and returns false; the
        // query then runs from the setup callback once setup succeeds.
        if (ensureConnected() == true) {
            runQuery.run();
        }
    }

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
                m.a_2 paramsBuilder = m.a();
                paramsBuilder.a(skuList);
                paramsBuilder.a = SkuType;
                billingClient.a(paramsBuilder.a(), new MySkuDetailsResponseListener(queryListener, SkuType));
            }
        };
        if (ensureConnected() == true) {
            runQuery.run();
        }
    }

    /**
     * Returns null when there is no client, when it is not connected, or when the query fails;
     * callers must handle null.
     */
    public List<j_2> queryPurchases() {
        List<j_2> list = null;
        if (billingClient != null) {
            if (!billingClient.a()) {
                ensureConnected();
            } else {
                // synchronous query of owned in-app purchases, waiting at most 5 seconds
                d_2 clientImpl = (d_2) billingClient;
                j_2.a_2 result;
                // The connection state is checked again, because it can drop between the two
                // checks.
                if (!clientImpl.a()) {
                    result = new j_2.a_2(y.l, null);
                } else if (TextUtils.isEmpty("inapp")) {
                    zzb.zzb("BillingClient", "Please provide a valid SKU type.");
                    result = new j_2.a_2(y.g, null);
                } else {
                    // The same 5000 ms limit is given to the task and to the wait, so a slow
                    // service gives a timeout result and not a blocked thread.
                    Future future = clientImpl.a(new r(clientImpl, "inapp"), 5000L, null);
                    try {
                        result = (j_2.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
                    } catch (TimeoutException | CancellationException e) {
                        result = new j_2.a_2(y.m, null);
                    } catch (Exception e) {
                        result = new j_2.a_2(y.j, null);
                    }
                }
                // A response code of 0 means success; any other code leaves the list null.
                if (result != null && result.b.a == 0) {
                    list = result.a;
                    if (autoConsume == true && list != null) {
                        for (j_2 purchase : list) {
                            purchase.b();
                            refreshPurchaseState();
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns true only when already connected; a false return may mean setup has just been
     * started, with the outcome reported later through setupListener.
     */
    public boolean ensureConnected() {
        if (billingClient == null) {
            logError("初始化失败:mBillingClient==null");
            return false;
        };

        if (!billingClient.a()) {
            billingClient.a(new e_2() {
                @Override
                public void a() {
                    if (setupListener != null) setupListener.onServiceDisconnected();
                    logError("初始化失败:onBillingServiceDisconnected");
                }

                @Override
                public void a(g_2 billingResult) {
                    if (billingResult.a == 0) {
                        // After a successful setup the product lists and owned purchases are
                        // loaded at once, before listeners hear of the success.
                        querySkuDetailsInApp();
                        querySkuDetailsSubs();
                        queryPurchases();
                        if (setupListener != null) {
                            setupListener.onSetupFinished();
                        }
                    } else {
                        logError(a_2.a("初始化失败:onSetupFail:code="). append(billingResult.a).toString());
                        if (setupListener != null) {
                            setupListener.onSetupFailed(billingResult.a);
                        }
                    }
                }
            });
            return false;
        } else {
            return true;
        }
    }

    public interface OnPurchaseFinishedListener {
        void onPurchasesUpdated(List<j_2> purchases);
        void onPurchaseError(int errorCode);
    }

    public interface OnQueryFinishedListener {
        void onQueryFinished(String skuType, List<l> skuDetailsList);
        void onQueryFailed(int errorCode);
        void onQueryNoClient();
    }

    public interface OnStartSetupFinishedListener {
        void onSetupFinished();
        void onSetupFailed(int errorCode);
        void onServiceDisconnected();
    }

    public class MySkuDetailsResponseListener implements n {
        public OnQueryFinishedListener queryListener;
        public String skuType;
        public MySkuDetailsResponseListener(OnQueryFinishedListener listener, String skuType) {
            this.queryListener = listener;
            this.skuType = skuType;
        }

        @Override
        public void a(g_2 billingResult,
                      List<l> skuDetailsList) {
            // A null listener only logs, so query results are lost until a listener is set.
            if (queryListener == null) {
                logError("警告:接收到查询商品回调，但查询商品接口为Null，请设置购买接口。eg:setOnQueryFinishedListener()");
            } else {
                if (billingResult.a == 0 && skuDetailsList != null) {
                    queryListener.onQueryFinished(skuType, skuDetailsList);
                } else {
                    queryListener.onQueryFailed(billingResult.a);
                }
            }
        }
    }

    public class MyConsumeResponseListener implements i_2 {

        @Override
        public void a(g_2 billingResult, String s) {
            int errorCode = billingResult.a;
        }
    }

    public class MyPurchasesUpdatedListener implements k {
        public GoogleBillingUtil billingUtil;
        @Override
        public void a(g_2 billingResult,
                      List<j_2> purchases) {
            // With no purchase listener set, the purchase result is dropped before any consuming
            // happens.
            if (purchaseListener == null) {
                logError("警告:接收到购买回调，但购买商品接口为Null，请设置购买接口。eg:setOnPurchaseFinishedListener()");
                return;
            };
            if (billingResult.a == 0 && purchases != null) {
                // billingUtil must be assigned before any purchase callback arrives, or this line
                // throws.
                if (billingUtil.autoConsume == true) {
                    for (j_2 purchase : purchases) {
                        String sku = purchase.c();
                        // Purchases with no sku, or with a sku in neither list, are skipped and
                        // not consumed.
                        if (sku == null) continue;
                        String skuType = billingUtil.getSkuType(sku);
                        if (skuType == null) continue;
                        // Only one-time products are consumed; subscriptions are left as they are.
                        if (skuType.equals("inapp")) {
                            purchase.b();
                            billingUtil.refreshPurchaseState();
                        } else if (skuType.equals("subs")) {
                        }
                    }
                }
                purchaseListener.onPurchasesUpdated(purchases);
            } else {
                purchaseListener.onPurchaseError(billingResult.a);
            }
        }
    }

    public static void logError(String errMsg) {
        Log.e("```GoogleBillingUtil", errMsg);
    }

    public boolean autoConsume = true;//true default

    public void refreshPurchaseState() {
        c_2 client = billingClient;
    }

    /**
     * inAppSkus is checked first, so a sku found in both arrays is treated as "inapp".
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

    /**
     * The entries are empty strings, so until they are filled no real product id will match.
     */
    public String[] inAppSkus = {"", "", ""};

    public String[] subscriptionSkus = {"", "", ""};

    static {
        new GoogleBillingUtil();
    }

    public static c_2 billingClient;
    public static OnQueryFinishedListener queryListener;
    public static OnPurchaseFinishedListener purchaseListener;
    public static OnStartSetupFinishedListener setupListener;
}
