/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), not the real library: see
 * BillingClient.
 */
package com.android.billingclient.api;

public final class BillingFlowParams {

    final String accountId;
    final SkuDetails skuDetails;

    private BillingFlowParams(String accountId, SkuDetails skuDetails) {
        this.accountId = accountId;
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private String accountId;
        private SkuDetails skuDetails;

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        /**
         * Builds even when no SkuDetails was set, unlike Play Billing, whose build() throws
         * IllegalArgumentException then.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(accountId, skuDetails);
        }
    }
}
