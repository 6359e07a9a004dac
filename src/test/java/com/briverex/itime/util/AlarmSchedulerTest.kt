/*
 * Drives AlarmScheduler against Robolectric's shadow AlarmManager: each flag combination must
 * produce its own kind of alarm, nothing may be set or saved without exact-alarm permission, and a
 * saved alarm must, when fired, end in the moment's notification. The fired alarms are checked all
 * the way through the receivers: ScheduleAlarmReceiver starting AppService, and the saved alarm
 * posting notification 5 and marking the moment shown. The tests share one fixed base trigger
 * time.
 */
package com.briverex.itime.util

import android.app.AlarmManager
import android.app.NotificationManager
import android.os.Looper
import com.briverex.itime.bean.Moment
import com.briverex.itime.service.AppService
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import repository.MomentRepository

/** Alarms. */
@RunWith(RobolectricTestRunner::class)
class AlarmSchedulerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val am = shadowOf(app.getSystemService(AlarmManager::class.java))
    /**
     * A fixed base trigger time in epoch milliseconds; each alarm adds its index, so sorting by
     * trigger time restores call order.
     */
    private val t = 2_000_000_000_000L

    private fun schedule(modes: List<String>) = modes.forEachIndexed { i, m ->
        val f = m.map { it == '1' } // alarmClock, allowWhileIdle, repeat, exact, wakeup
        // Each character of a mode becomes one of the five flags named in the comment, in order,
        // so "01011" means allowWhileIdle, exact and wakeup. The index goes in as the second
        // argument and onto the trigger time, with 60_000 as the repeat interval.
        AlarmScheduler.scheduleAlarm(app, i, f[0], f[1], f[2], f[3], f[4], t + i, 60_000L, 0L)
    }

    @Test
    fun eachModeSetsItsAlarm() {
        // Exact alarms allowed, so every mode gets set.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // In the expected list, type 0 is RTC_WAKEUP, set for the wakeup flag and for the alarm
        // clock, and 1 is RTC. Window 0 appears for the alarm clock and for exact modes that do
        // not repeat; repeating modes are inexact with the 60000 interval, and the alarm-clock
        // mode also reports allowWhileIdle.
        schedule(listOf("10000", "00010", "01011", "00111", "00100", "00000", "01001"))
        // offset type window interval whileIdle alarmClock (window 0 = exact, -1 = inexact)
        assertEquals(listOf("0 0 0 0 true true", "1 1 0 0 false false", "2 0 0 0 true false",
            "3 0 -1 60000 false false", "4 1 -1 60000 false false", "5 1 -1 0 false false",
            "6 0 -1 0 true false"),
            am.scheduledAlarms.sortedBy { it.triggerAtMs }.map {
                "${it.triggerAtMs - t} ${it.type} ${it.windowLengthMs} ${it.intervalMs} " +
                    "${it.isAllowWhileIdle} ${it.alarmClockInfo != null}"
            })
        // ScheduleAlarmReceiver hands a fired alarm on to AppService
        am.scheduledAlarms[0].operation!!.send()
        // The broadcast reaches the receiver only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedService shows which service the receiver started.
        assertEquals(AppService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun withoutExactPermissionNothingIsSetOrSaved() {
        // Exact alarms denied; each mode below asks for an alarm clock or an exact alarm.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        schedule(listOf("10000", "00010", "01010"))
        AlarmScheduler.saveAndScheduleAlarm(5L, t, "x")
        assertTrue(am.scheduledAlarms.isEmpty())
        // The "app_alarm" file stays empty: saving takes place only when the alarm can be set.
        assertTrue(app.getSharedPreferences("app_alarm", 0).all.isEmpty())
    }

    @Test
    fun savedAlarmFiresMomentNotificationAndCancels() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // The fired alarm looks the moment up by id, so the moment is stored first.
        MomentRepository.saveMoment(Moment(id = 5L, name = "Trip", note = "Pack", solarDate = LocalDate(2030, 1, 2)))
        AlarmScheduler.saveAndScheduleAlarm(5L, t, "x")
        val alarm = am.nextScheduledAlarm!!
        // The saved alarm is an exact (window 0) RTC_WAKEUP alarm at the given time, allowed while
        // idle.
        assertEquals("0 $t 0 true", "${alarm.type} ${alarm.triggerAtMs} ${alarm.windowLengthMs} ${alarm.isAllowWhileIdle}")
        // The saved JSON holds the id, time and extra, keyed by the moment id as text.
        assertEquals("""{"id":5,"alarmTime":$t,"extra":"x"}""", app.getSharedPreferences("app_alarm", 0).getString("5", null))

        alarm.operation!!.send()
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Polls for up to 100 rounds of 50 ms, about five seconds, since the notification is
        // posted only when the image-load callback fires.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (nm.getNotification(5) != null) break
            Thread.sleep(50)
        }
        // Title and text come from the moment's name and note.
        assertEquals("Trip", nm.getNotification(5).extras.getString("android.title"))
        assertEquals("Pack", nm.getNotification(5).extras.getCharSequence("android.text").toString())
        // The receiver marks the moment shown after posting.
        assertTrue(MomentRepository.getMomentById(5L)!!.showNotification)

        // Cancelling by the moment id removes the alarm set above.
        AlarmScheduler.cancelAlarm(app, 5L, 0L, "")
        assertTrue(am.scheduledAlarms.isEmpty())
    }
}
