/*
 * Drives GoogleHelper through BillingTestStore, which supplies the products and purchases that the
 * billing calls read back. The first test follows one flow: singleton lookup, no premium without
 * purchases, plans built from product details, a purchase flow that buys nothing, a monthly
 * purchase turned into an expiry date, and the sign-in intent. The second test feeds buildPremium
 * hand-made purchases to pin down its rules on ordering, pending state, stacking and lifetime
 * plans.
 */
package com.briverex.itime.util

import android.app.Activity
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingTestStore
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.briverex.itime.api.result.enums.PremiumDurationType.*
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Premium through the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class GoogleHelperTest {
    /**
     * Builds a Purchase from JSON holding only product id, time and state; state defaults to 1,
     * the completed case.
     */
    private fun buy(id: String, time: Long, state: Int = 1) =
        Purchase("""{"productIds":["$id"],"purchaseTime":$time,"purchaseState":$state}""", "")

    /**
     * Subscription details with one offer and one pricing phase, enough for the formatted price to
     * be read.
     */
    private fun product(id: String, price: String) = ProductDetails(
        """{"productId":"$id","type":"subs","subscriptionOfferDetails":""" +
            """[{"offerToken":"t","pricingPhases":[{"formattedPrice":"$price"}]}]}""")

    @Test
    fun unpaidByDefaultPlansPurchaseAndSignIn() = runBlocking {
        // Clears products and purchases that another test may have left in the store.
        BillingTestStore.reset()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val helper = GoogleHelper.getInstance(activity)
        assertSame(helper, GoogleHelper.getInstance(activity))
        // With no purchases in the store there is no premium.
        assertNull(helper.buildPremium(helper.queryPurchases()))

        BillingTestStore.setProducts(listOf(product("itime_sub_yearly", "$9.99"), product("itime_sub_monthly", "$1.99")))
        val plans = helper.queryPremiumPlans()!!
        // Plans are numbered in the order the products were given, yearly 0 and monthly 1, each
        // with its own duration label.
        assertEquals(listOf("0 Yearly itime_sub_yearly $9.99", "1 Monthly itime_sub_monthly $1.99"),
            plans.map { "${it.id} ${it.promotionContent} ${it.productId} ${it.formattedPrice}" })

        helper.launchPurchaseFlow(activity, helper.productDetailsList[0])
        // The store completes no purchase, so the flow only logs that nothing was bought.
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("nothing was bought") })

        val t = DateTime(2020, 3, 31, 10, 0).millis
        BillingTestStore.setPurchases(ProductType.SUBS, listOf(buy("itime_sub_monthly", t)))
        val premium = helper.buildPremium(helper.queryPurchases())!!
        // One month after 31 March 10:00 is 30 April 10:00 in Joda's month arithmetic, since April
        // has no 31st.
        assertEquals(DateTime(2020, 4, 30, 10, 0), premium.expireAt)
        assertEquals(MONTHLY, premium.premiumPlan!!.durationType)

        helper.startSignIn(activity)
        val started = shadowOf(activity).nextStartedActivityForResult
        // Sign-in is started for a result with request code 813 and the Google sign-in action.
        assertEquals(813, started.requestCode)
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.intent.action)
        BillingTestStore.reset()
    }

    @Test
    fun buildPremiumRules() {
        val h = GoogleHelper.getInstance(Robolectric.buildActivity(Activity::class.java).get())
        val t = DateTime(2019, 6, 1, 0, 0)
        // sorted by time, pending (state 2) skipped: the latest bought yearly plan counts
        val p = h.buildPremium(listOf(buy("itime_sub_yearly", t.millis), buy("itime_sub_monthly", t.minusYears(2).millis),
            buy("itime_sub_monthly", t.plusDays(1).millis, 2)))!!
        assertEquals(t.plusYears(1), p.expireAt)
        assertEquals(YEARLY, p.premiumPlan!!.durationType)
        // a yearly plan bought while one still runs adds a year to it
        val now = DateTime.now()
        val s = h.buildPremium(listOf(buy("itime_sub_yearly", now.millis), buy("itime_sub_yearly", now.minusDays(1).millis)))!!
        // Yesterday's yearly plan runs a year from yesterday, and today's purchase adds its year
        // on top, giving yesterday plus two years.
        assertEquals(now.minusDays(1).plusYears(2), s.expireAt)
        // lifetime wins at once, whatever comes after
        val l = h.buildPremium(listOf(buy("itime_lifetime", t.millis), buy("itime_sub_yearly", t.plusDays(1).millis)))!!
        // Lifetime gives this fixed expiry and PERMANENT even though a yearly purchase follows a
        // day later.
        assertEquals(DateTime(2088, 8, 17, 0, 0), l.expireAt)
        assertEquals(PERMANENT, l.premiumPlan!!.durationType)
    }
}
