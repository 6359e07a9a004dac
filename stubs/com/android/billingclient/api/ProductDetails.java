// Stand-in for Google Play Billing (not served): a product as the store describes it, read from
// JSON such as
//   {"productId": "itime_sub_yearly", "type": "subs", "name": "..", "title": "..", "description": "..",
//    "subscriptionOfferDetails": [{"offerToken": "..", "pricingPhases": [{"formattedPrice": "$9.99"}]}]}
// A product without "subscriptionOfferDetails" (a one-time product) has none (null).
// Tests build one with new ProductDetails(json) and hand it to BillingTestStore.setProducts.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProductDetails {

    private final String productId;
    private final String productType;
    private final String name;
    private final String title;
    private final String description;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    public ProductDetails(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        productId = json.getString("productId");
        productType = json.getString("type");
        name = json.optString("name");
        title = json.optString("title");
        description = json.optString("description");
        JSONArray offers = json.optJSONArray("subscriptionOfferDetails");
        if (offers == null) {
            subscriptionOfferDetails = null;
        } else {
            List<SubscriptionOfferDetails> list = new ArrayList<>();
            for (int i = 0; i < offers.length(); i++) {
                list.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
            }
            subscriptionOfferDetails = Collections.unmodifiableList(list);
        }
    }

    public String getProductId() {
        return productId;
    }

    /**
     * This getter is package-private here, so app code cannot call it, while the library's
     * getProductType is public.
     */
    String getProductType() {
        return productType;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static final class SubscriptionOfferDetails {

        private final String offerToken;
        private final PricingPhases pricingPhases;

        private SubscriptionOfferDetails(JSONObject json) throws JSONException {
            // The library's offer details also give a base plan id, an offer id and offer tags,
            // while this one keeps only the token and the phases.
            offerToken = json.getString("offerToken");
            pricingPhases = new PricingPhases(json.getJSONArray("pricingPhases"));
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {

        private final List<PricingPhase> pricingPhaseList;

        private PricingPhases(JSONArray json) throws JSONException {
            List<PricingPhase> list = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                list.add(new PricingPhase(json.getJSONObject(i)));
            }
            pricingPhaseList = Collections.unmodifiableList(list);
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {

        private final String formattedPrice;

        private PricingPhase(JSONObject json) throws JSONException {
            // Only the formatted price is read, and it must be present, while the library's phase
            // also gives the price in micros, the currency code and the billing period.
            formattedPrice = json.getString("formattedPrice");
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
