/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), not the real library: see
 * BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
