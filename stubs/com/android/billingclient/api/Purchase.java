// Stand-in for Google Play Billing (not served): a purchase read from the JSON the store would
// send, e.g. {"productIds": ["itime_sub_yearly"], "purchaseTime": 1700000000000, "purchaseState": 1}.
// getPurchaseState() is the JSON's purchaseState as it stands (1 = purchased).
// Tests build one with new Purchase(json, signature) and hand it to BillingTestStore.setPurchases.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Purchase {

    private final List<String> products;
    private final long purchaseTime;
    private final int purchaseState;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        List<String> ids = new ArrayList<>();
        JSONArray productIds = json.optJSONArray("productIds");
        if (productIds != null) {
            for (int i = 0; i < productIds.length(); i++) {
                ids.add(productIds.getString(i));
            }
        }
        products = Collections.unmodifiableList(ids);
        purchaseTime = json.optLong("purchaseTime");
        // The state is kept raw and is 0 when absent, while the library's getPurchaseState maps
        // JSON 4 to PENDING and anything else, absent included, to PURCHASED.
        purchaseState = json.optInt("purchaseState");
    }

    public List<String> getProducts() {
        return products;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
