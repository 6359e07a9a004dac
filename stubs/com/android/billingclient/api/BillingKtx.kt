// Stand-in for Google Play Billing's Kotlin extensions (billing-ktx, not served): the queries
// answer from BillingTestStore, which is empty unless a test filled it.
package com.android.billingclient.api

data class ProductDetailsResult(
    val billingResult: BillingResult,
    val productDetailsList: List<ProductDetails>?
)

data class PurchasesResult(
    val billingResult: BillingResult,
    val purchasesList: List<Purchase>
)

/**
 * Answers at once from BillingTestStore, connected or not, while the library waits for the store.
 */
@Suppress("RedundantSuspendModifier", "UnusedReceiverParameter")
suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult =
    ProductDetailsResult(BillingTestStore.ok(), BillingTestStore.productsFor(params))

@Suppress("RedundantSuspendModifier", "UnusedReceiverParameter")
suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult =
    PurchasesResult(BillingTestStore.ok(), BillingTestStore.purchasesFor(params))
