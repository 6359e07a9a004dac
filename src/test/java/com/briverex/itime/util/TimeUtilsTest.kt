/*
 * Checks TimeUtils' time and date formatting and its lunar dates: a lunar date's toString text
 * parses back to the same solar day, text of another form throws a RuntimeException that names it,
 * and createLunarDate carries an overflowing month or day into later months.
 */
package com.briverex.itime.util

import com.briverex.itime.util.ext.toLocalDate
import com.briverex.itime.util.ext.toLunar
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** Dates. */
@RunWith(RobolectricTestRunner::class)
class TimeUtilsTest {
    @Test
    fun formatsAndParsesLunarDates() {
        val at = DateTime(2023, 3, 22, 9, 5)
        assertEquals("09:05", TimeUtils.formatTime(at))
        val old = LocaleHelper.currentLocale
        // formatDate follows LocaleHelper.currentLocale, so the test sets US and then restores the
        // old value.
        LocaleHelper.currentLocale = Locale.US
        assertEquals("Mar 22, 2023", TimeUtils.formatDate(at))
        LocaleHelper.currentLocale = old
        // 2023-03-22 is the first day of the leap second month: 二〇二三年闰二月初一
        val text = at.toLocalDate().toLunar().toString()
        assertTrue(text, text.contains("闰"))
        assertEquals(LocalDate(2023, 3, 22), TimeUtils.parseLunarDate(text).solar.toLocalDate())
        val e = assertThrows(RuntimeException::class.java) { TimeUtils.parseLunarDate("二〇二三正月初一") }
        assertEquals("wrong lunar date format:二〇二三正月初一", e.message)
    }

    @Test
    fun createLunarDateRollsOver() {
        // Month 14 becomes month 14 - 12 = 2 of 2024, even though 2023 also has a leap month.
        assertEquals("二〇二四年二月初一", TimeUtils.createLunarDate(2023, 14, 1, false).toString())
        // 2023's first month has 29 days, so day 31 is the second day of the second month
        assertEquals("二〇二三年二月初二", TimeUtils.createLunarDate(2023, 1, 31, false).toString())
    }
}
