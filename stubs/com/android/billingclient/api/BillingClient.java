/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), not the real library. A
 * billing service that answers unpaid: it connects, finds every SKU the app asks for, and every
 * purchase flow ends in onPurchasesUpdated with USER_CANCELED and no purchase. Only a test's own
 * call of approveNextPurchaseForTest() makes the next flow report a purchase. Nothing reaches the
 * network. Callbacks are posted to the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Keeps approved purchases in static lists shared by every client in the process, so a purchase
 * made through one client can be queried, acknowledged or consumed through any other, and is gone
 * when the process ends.
 */
public class BillingClient {

    private static final List<Purchase> OWNED = new ArrayList<>();
    private static final List<String> OWNED_TYPES = new ArrayList<>();
    private static boolean approveNextPurchase;

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored, and the client never binds to a service.
        return new Builder();
    }

    /**
     * For tests only; the app never calls it. The next purchase flow of any client ends in a
     * purchase of its SKU (purchased, not yet acknowledged) instead of USER_CANCELED.
     */
    public static synchronized void approveNextPurchaseForTest() {
        approveNextPurchase = true;
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                // Setup always succeeds here, and onBillingServiceDisconnected is never called.
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        final BillingResult billingResult;
        if (!ready) {
            billingResult = result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
        } else {
            billingResult = result(BillingResponseCode.OK, "");
            for (String sku : params.skusList) {
                try {
                    // Each result carries only productId and type from the request; no price or
                    // title is filled in.
                    found.add(new SkuDetails(new JSONObject().put("productId", sku)
                            .put("type", params.type).toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(billingResult, found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
        }
        final BillingResult outcome;
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            if (approveNextPurchase) {
                approveNextPurchase = false;
                Purchase purchase;
                try {
                    purchase = new Purchase(new JSONObject()
                            .put("productId", params.skuDetails.getSku())
                            .put("purchaseToken", UUID.randomUUID().toString())
                            .put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                            .put("accountId", params.accountId)
                            .toString(), "");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                OWNED.add(purchase);
                OWNED_TYPES.add(params.skuDetails.getType());
                purchases = new ArrayList<>();
                purchases.add(purchase);
                outcome = result(BillingResponseCode.OK, "");
            } else {
                purchases = null;
                outcome = result(BillingResponseCode.USER_CANCELED, "User canceled");
            }
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(outcome, purchases);
                }
            });
        }
        return result(BillingResponseCode.OK, "");
    }

    private static synchronized Purchase owned(String purchaseToken, boolean remove) {
        Iterator<Purchase> it = OWNED.iterator();
        for (int i = 0; it.hasNext(); i++) {
            Purchase purchase = it.next();
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                if (remove) {
                    it.remove();
                    OWNED_TYPES.remove(i);
                }
                return purchase;
            }
        }
        return null;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        // Unlike the library, which answers SERVICE_DISCONNECTED before setup, this runs whether
        // or not the client is ready.
        Purchase purchase = owned(params.purchaseToken, false);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        final BillingResult billingResult = purchase != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(billingResult);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        // As with acknowledgePurchase, readiness is not checked here.
        Purchase purchase = owned(params.purchaseToken, true);
        final BillingResult billingResult = purchase != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(billingResult, params.purchaseToken);
            }
        });
    }

    /** The purchases of the given type made and not consumed in this process (none unless a test approved one). */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED,
                    "Service not connected"), null);
        }
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (int i = 0; i < OWNED.size(); i++) {
                if (skuType.equals(OWNED_TYPES.get(i))) {
                    list.add(OWNED.get(i));
                }
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), list);
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * build() here accepts a null listener and a missing call of enablePendingPurchases(),
         * where the library throws IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
