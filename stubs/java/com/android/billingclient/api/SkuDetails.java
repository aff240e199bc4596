// Stand-in for com.android.billingclient.api.SkuDetails: a product's store listing, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getSubscriptionPeriod() {
        return json.optString("subscriptionPeriod");
    }

    public String getFreeTrialPeriod() {
        return json.optString("freeTrialPeriod");
    }
}
