/*
 * Checks the text that NotificationUtils and UmengEventUtils take from a moment three days ahead
 * at 08:15. The plain notification shows the name and note. The countdown notification, given an
 * empty note, shows name, date and time as its title and the days-left plural plus the time as its
 * text. Both carry the bitmap as their large icon, and the analytics report is read back from the
 * MobclickAgent log.
 */
package com.briverex.itime.util

import android.app.Notification.EXTRA_TEXT
import android.app.Notification.EXTRA_TITLE
import android.graphics.Bitmap
import com.briverex.itime.R
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.MomentType
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** The moment's text in its notifications and analytics. */
@RunWith(RobolectricTestRunner::class)
class MomentTextTest {
    private val app = RuntimeEnvironment.getApplication()
    private val date = LocalDate.now().plusDays(3)
    private val m = Moment(id = 3, name = "Exam", note = "room 5", solarDate = date, time = "08:15")

    @Test
    fun notificationsShowTheMomentsTextAndImage() {
        val bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val n = NotificationUtils.buildMomentNotification(m, bmp)
        assertEquals("Exam" to "room 5", n.extras.getString(EXTRA_TITLE) to n.extras.getCharSequence(EXTRA_TEXT).toString())
        assertNotNull(n.getLargeIcon())
        // Three days ahead selects the plural for three days left, matching what the countdown
        // text embeds.
        val days = app.resources.getQuantityString(R.plurals.moment_days_left, 3, 3)
        // With an empty note, the countdown text is the days-left string followed by the time.
        val c = NotificationUtils.buildCountdownNotification(m.copy(note = ""), bmp)
        assertEquals("Exam $date 08:15" to "$days 08:15",
            c.extras.getCharSequence(EXTRA_TITLE).toString() to c.extras.getCharSequence(EXTRA_TEXT).toString())
        assertNotNull(c.getLargeIcon())
    }

    @Test
    fun addMomentReportsItsFields() {
        UmengEventUtils.reportAddMoment(app, m.copy(note = "", time = null, dateType = 1, type = MomentType.COUNTING, expiryAction = 2))
        // With no time, targetDate is the date alone; dateType and expiryAction are reported as
        // strings and type by its enum name.
        val expected = HashMap(mapOf("name" to "Exam", "note" to "", "expiryAction" to "2", "dateType" to "1",
            "type" to "COUNTING", "targetDate" to "$date"))
        assertEquals("ADD_MOMENT $expected", ShadowLog.getLogsForTag("MobclickAgent").last().msg)
    }
}
