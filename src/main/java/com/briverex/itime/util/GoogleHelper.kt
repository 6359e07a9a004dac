/*
 * Wraps a Play Billing client, created once through getInstance, that connects as soon as it is
 * built and then serves product and purchase queries, starts subscription checkout and turns owned
 * purchases into a Premium record. queryPremiumPlans fetches product details, caches them in
 * productDetailsList and maps each one to a PremiumPlan with a display price. A caller then passes
 * one ProductDetails back to launchPurchaseFlow. queryPurchases feeds buildPremium, which walks
 * the purchases from oldest to newest to work out a plan and an expiry date. The billing callbacks
 * only log, so purchase results show up only when the purchases are queried again.
 */
package com.briverex.itime.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.briverex.itime.api.result.Premium
import com.briverex.itime.api.result.PremiumPlan
import com.briverex.itime.api.result.enums.PremiumDurationType
import com.briverex.itime.api.utils.GsonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.koin.core.component.KoinComponent

@SuppressLint("StaticFieldLeak")
class GoogleHelper(context: Context) : KoinComponent, PurchasesUpdatedListener,
    BillingClientStateListener {

    /**
     * The helper itself receives purchase updates and the connection state, so the client and this
     * object share one lifetime.
     */
    private var billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    init {
        // Connecting is asynchronous: the setup result arrives later in onBillingSetupFinished,
        // and nothing here waits for it before a query is made.
        billingClient.startConnection(this)
    }

    companion object {

        private var instance: GoogleHelper? = null

        fun getInstance(context: Context): GoogleHelper {
            // The first call creates and stores the helper. Later calls return that same helper
            // and ignore their context, so the billing client keeps the first context for as long
            // as the companion holds the instance.
            return instance ?: GoogleHelper(context).apply { instance = this }
        }
    }

    /**
     * These ids are used both to build the store queries and to sort purchases and product details
     * into plans in buildPremium and queryPremiumPlans.
     */
    val yearlyProductId = "itime_sub_yearly"
    val monthlyProductId = "itime_sub_monthly"
    val lifetimeProductId = "itime_lifetime"

    /**
     * This list is cleared and refilled on each queryProductDetails call. Because it is public and
     * mutable, readers see whatever the last query returned.
     */
    val productDetailsList = mutableListOf<ProductDetails>()

    /**
     * Queries the store only for the monthly and yearly subscriptions and returns the refreshed
     * cache list itself, not a copy.
     */
    private suspend fun queryProductDetails(): List<ProductDetails> {

        val productList = arrayListOf<QueryProductDetailsParams.Product>()

        val productYearly = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(yearlyProductId)
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

        val productMonthly = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(monthlyProductId)
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

        val productLifetime = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(lifetimeProductId)
            .setProductType(BillingClient.ProductType.INAPP)
            .build()

        val builder = QueryProductDetailsParams.newBuilder()
        productList.add(productMonthly)
        productList.add(productYearly)
        builder.setProductList(productList)
        // The billing call runs on the IO dispatcher, and the cache is only rewritten after it
        // returns.
        val result = withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(builder.build())
        }
        productDetailsList.clear()
        // The non-null assertion makes a response without a product list throw here, and the
        // previous cache has already been cleared by then.
        productDetailsList.addAll(result.productDetailsList!!)
        return productDetailsList
    }

    /**
     * Opens the Google sign-in screen and requests an ID token and the email. The result comes
     * back through the activity's onActivityResult under request code 813, so that is where it has
     * to be handled.
     */
    fun startSignIn(activity: Activity) {
        val signInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build()
        val googleSignInClient = GoogleSignIn.getClient(activity, signInOptions)
        val signInIntent = googleSignInClient.signInIntent
        activity.startActivityForResult(signInIntent, 813)
    }

    /**
     * 启动购买流程
     */
    fun launchPurchaseFlow(activity: Activity, productDetails: ProductDetails) {
        LogUtils.d("${productDetails.name}：${productDetails.title} - ${productDetails.description}")
        val billingResult: BillingResult
        // Only the first subscription offer's token is used. The assertion throws for any product
        // whose subscription offer details are null.
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(productDetails.subscriptionOfferDetails!![0].offerToken)
                        .build()
                )
            )
            .build()

        // The returned code only tells whether the flow could start; the purchase outcome goes to
        // onPurchasesUpdated.
        billingResult = billingClient.launchBillingFlow(activity, flowParams)
        LogUtils.d(billingResult.responseCode)
        LogUtils.d(billingResult.debugMessage)
    }

    override fun onBillingServiceDisconnected() {
        LogUtils.d("onBillingServiceDisconnected")
    }

    /**
     * A failed setup is not logged or retried; only success is logged.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            LogUtils.d("onBillingSetupFinished")
        }
    }

    /**
     * Purchase results are only logged here, so a new purchase takes effect only once
     * queryPurchases is called again.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        LogUtils.d("onPurchasesUpdated")
    }

    /**
     * Only subscriptions are requested, so one-time products do not appear in this list.
     */
    suspend fun queryPurchases(): List<Purchase>? {
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
        return billingClient.queryPurchasesAsync(params.build()).purchasesList
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns a Premium whose plan and expiry
     * come from the purchases in state 1, and purchases in any other state are skipped.
     */
    fun buildPremium(purchases: List<Purchase>?): Premium? {
        if (purchases.isNullOrEmpty()) {
            return null
        } else {
            val plan = PremiumPlan()

            val premium = Premium()

            // Sorting oldest first matters because plan and premium are shared across iterations,
            // so each later purchase overwrites or extends what the earlier ones set.
            purchases
                .sortedWith(PurchaseTimeComparator())
                .forEach { purchase ->
                    if (purchase.purchaseState == 1) {
                        purchase.products.first().let {
                            // A lifetime purchase ends the walk at once with the fixed far-future
                            // expiry and a permanent plan, whatever came before it.
                            if (it == lifetimeProductId) {
                                premium.expireAt = DateTime(2088, 8, 17, 0, 0)
                                plan.setDurationType(PremiumDurationType.PERMANENT)
                                premium.premiumPlan = plan
                                return premium
                            } else {
                                // Yearly is the default. A monthly purchase made at time t gets t
                                // plus one month, and any other product id gets t plus one year.
                                val dateTime = DateTime(purchase.purchaseTime)
                                var expireAt = dateTime.plusYears(1)
                                plan.setDurationType(PremiumDurationType.YEARLY)
                                if (it == monthlyProductId) {
                                    plan.setDurationType(PremiumDurationType.MONTHLY)
                                    expireAt = dateTime.plusMonths(1)
                                }
                                premium.premiumPlan = plan
                                // An expiry that an earlier purchase left in the future is
                                // extended by one year instead of being replaced. For example, a
                                // yearly plan bought at t and another at t plus six months give t
                                // plus two years, not t plus eighteen months.
                                if (premium.expireAt?.isAfterNow == true) {
                                    premium.expireAt = premium.expireAt?.plusYears(1)
                                } else {
                                    premium.expireAt = expireAt
                                }
                            }
                        }
                    }
                }
            return premium
        }
    }

    /**
     * Fetches fresh product details and maps each one to a PremiumPlan with an id, a label, the
     * product id and the formatted price of the first pricing phase of the first offer.
     */
    suspend fun queryPremiumPlans(): List<PremiumPlan>? {
        val planList = queryProductDetails()
        planList ?: return null
        LogUtils.d(GsonUtil.getGson().toJson(planList))
        return planList.map { productDetail ->
            PremiumPlan().apply {
                // Ids are 0 for yearly, 1 for monthly and 2 for lifetime. Any other product id
                // leaves id and label at their PremiumPlan defaults.
                when (productDetail.productId) {
                    lifetimeProductId -> {
                        this.id = 2
                        this.promotionContent = "Lifetime"
                    }
                    yearlyProductId -> {
                        this.id = 0
                        this.promotionContent = "Yearly"
                    }
                    monthlyProductId -> {
                        this.id = 1
                        this.promotionContent = "Monthly"
                    }
                }
                this.productId = productDetail.productId
                // The assertion throws for a product without subscription offer details, which
                // aborts the whole mapping.
                this.formattedPrice =
                    productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
            }
        }.toList()
    }

    /**
     * Sorts in ascending order by purchase time in milliseconds, so the earliest purchase comes
     * first.
     */
    private class PurchaseTimeComparator : Comparator<Purchase> {
        override fun compare(a: Purchase, b: Purchase): Int {
            return compareValues(a.purchaseTime, b.purchaseTime)
        }
    }
}
