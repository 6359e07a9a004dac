/*
 * How long a PremiumPlan lasts: permanently, for a year or for a month.
 */
package com.briverex.itime.api.result.enums

enum class PremiumDurationType {
    PERMANENT,
    YEARLY,
    MONTHLY
}
