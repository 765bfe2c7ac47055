/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), not the real library: see
 * BillingClient.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    private final String originalJson;
    private final JSONObject parsed;
    boolean acknowledged;

    /** Keys read: productId, purchaseToken, purchaseState (1 purchased, 2 pending), acknowledged. */
    public Purchase(String originalJson, String signature) throws JSONException {
        // The signature argument is dropped in this stub; the library's Purchase keeps it and
        // returns it from getSignature.
        this.originalJson = originalJson;
        this.parsed = new JSONObject(originalJson);
        this.acknowledged = parsed.optBoolean("acknowledged", false);
    }

    public int getPurchaseState() {
        return parsed.optInt("purchaseState", PurchaseState.PURCHASED);
    }

    public String getPurchaseToken() {
        return parsed.optString("purchaseToken", null);
    }

    public String getSku() {
        return parsed.optString("productId", null);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static class PurchasesResult {

        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
