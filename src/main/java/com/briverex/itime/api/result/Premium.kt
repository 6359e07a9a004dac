/*
 * Holds a user's premium state; both fields start null and stay so until assigned.
 */
package com.briverex.itime.api.result

import org.joda.time.DateTime

/**
 * The user's premium state: the plan bought and when it runs out.
 */
class Premium {
    var expireAt: DateTime? = null
    var premiumPlan: PremiumPlan? = null
}
