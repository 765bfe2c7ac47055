/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), not the real library: see
 * BillingClient.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final String originalJson;
    private final JSONObject parsed;

    /**
     * Accepts JSON with an empty productId or type, unlike Play Billing, which throws
     * IllegalArgumentException there.
     */
    public SkuDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.parsed = new JSONObject(originalJson);
    }

    public String getSku() {
        return parsed.optString("productId");
    }

    /**
     * Package-private here; Play Billing's getType() is public.
     */
    String getType() {
        return parsed.optString("type");
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
