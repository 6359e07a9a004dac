/*
 * Checks that SystemLabelHelper.findById returns the same countdown label object for -1 and null
 * for -6, and that refreshNames renames the labels from whatever Context it gets, here wrapped by
 * LocaleHelper for Chinese and then for English.
 */
package com.briverex.itime.util

import com.briverex.itime.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** System labels by id, named from strings. */
@RunWith(RobolectricTestRunner::class)
class SystemLabelHelperTest {
    @Test
    fun findsLabelsAndRenamesFromStrings() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(SystemLabelHelper.countdownLabel, SystemLabelHelper.findById(-1))
        assertNull(SystemLabelHelper.findById(-6))
        SystemLabelHelper.refreshNames(LocaleHelper.wrapContextWithLanguage(app, "zh"))
        assertEquals("倒计时", SystemLabelHelper.findById(-1)!!.name)
        val en = LocaleHelper.wrapContextWithLanguage(app, "en")
        SystemLabelHelper.refreshNames(en)
        // The list comparison also fixes the order of the labels: all, counting, countdown,
        // memorial day, birthday, time progress.
        assertEquals(listOf(R.string.all, R.string.counting, R.string.countdown, R.string.memorial_day,
            R.string.birthday, R.string.time_progress).map { en.getString(it) }, SystemLabelHelper.labels.map { it.name })
        assertEquals("Countdown", SystemLabelHelper.findById(-1)!!.name)
    }
}
