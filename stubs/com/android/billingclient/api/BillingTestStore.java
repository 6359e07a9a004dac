// Test hook of the Google Play Billing stand-in (not served): what the store holds. By default it
// holds nothing: no products and no purchases (unpaid). Only a test's own call puts anything in.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingTestStore {

    private static final List<ProductDetails> products = new ArrayList<>();
    private static final Map<String, List<Purchase>> purchasesByType = new HashMap<>();

    private BillingTestStore() {
    }

    /** The products the store offers (replaces what was there). */
    public static synchronized void setProducts(List<ProductDetails> list) {
        products.clear();
        products.addAll(list);
    }

    /** The user's purchases of one product type, BillingClient.ProductType.SUBS or INAPP
     *  (replaces what was there for that type). */
    public static synchronized void setPurchases(String productType, List<Purchase> list) {
        purchasesByType.put(productType, new ArrayList<>(list));
    }

    /** Back to an empty store. */
    public static synchronized void reset() {
        products.clear();
        purchasesByType.clear();
    }

    /** The products that match a queried (product id, product type) pair. */
    static synchronized List<ProductDetails> productsFor(QueryProductDetailsParams params) {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails details : products) {
            for (QueryProductDetailsParams.Product wanted : params.getProductList()) {
                if (details.getProductId().equals(wanted.getProductId())
                        && details.getProductType().equals(wanted.getProductType())) {
                    found.add(details);
                    break;
                }
            }
        }
        return found;
    }

    /** The purchases of the queried product type. */
    static synchronized List<Purchase> purchasesFor(QueryPurchasesParams params) {
        List<Purchase> found = purchasesByType.get(params.getProductType());
        return found == null ? new ArrayList<>() : new ArrayList<>(found);
    }

    /**
     * Every query through BillingKtx gets OK with an empty message, while the library can answer
     * other codes, such as SERVICE_DISCONNECTED.
     */
    static BillingResult ok() {
        return new BillingResult(BillingClient.BillingResponseCode.OK, "");
    }
}
