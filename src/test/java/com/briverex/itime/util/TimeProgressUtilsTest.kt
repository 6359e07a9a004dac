/*
 * Checks TimeProgressUtils.calculateProgress, which gives the fraction of each period still to
 * come, keyed by period. Joda's clock is frozen and the default zone is set to UTC, and the
 * finally block puts both back so that later tests see the real clock and zone. Key 7 is requested
 * but has no entry in the expected map.
 */
package com.briverex.itime.util

import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Time progress, at a fixed "now" (Thu 2024-02-15 18:00 UTC). */
@RunWith(RobolectricTestRunner::class)
class TimeProgressUtilsTest {
    @Test
    fun fractionsLeftOfDayWeekMonthYear() {
        val zone = DateTimeZone.getDefault()
        DateTimeZone.setDefault(DateTimeZone.UTC)
        DateTimeUtils.setCurrentMillisFixed(DateTime(2024, 2, 15, 18, 0, DateTimeZone.UTC).millis)
        try {
            val p = TimeProgressUtils.calculateProgress(listOf(0, 1, 2, 3, 7))
            // the part still to come: 6 h of 24, 78 h of the week, 342 h of February's 696, 7686 h of 8784
            assertEquals(mapOf(0 to 0.25f, 1 to 78f / 168, 2 to 342f / 696, 3 to 0.875f), p)
        } finally {
            DateTimeUtils.setCurrentMillisSystem()
            DateTimeZone.setDefault(zone)
        }
    }
}
