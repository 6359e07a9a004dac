/*
 * Schedules broadcast alarms with AlarmManager in two families. The first family is reminders:
 * createPendingIntent aims them at AlarmReceiver with the id, time and extra. saveAndScheduleAlarm
 * sets them exact and allowed while idle, then saves their settings as JSON in the "app_alarm"
 * preferences. cancelAlarm removes a reminder by rebuilding an equal PendingIntent from the same
 * id. The second family is callback alarms: scheduleAlarm aims them at ScheduleAlarmReceiver with
 * the id and callback handle, and its boolean flags choose the AlarmManager call.
 */
package com.briverex.itime.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.AlarmManagerCompat
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.JsonObject
import com.briverex.itime.service.AlarmReceiver
import com.briverex.itime.service.ScheduleAlarmReceiver

object AlarmScheduler {

    /**
     * The request code is the id truncated to Int, so two ids that differ only above the low 32
     * bits get the same request code. The extras carry id, time and extra to the receiver, but
     * PendingIntent matching ignores them.
     */
    private fun createPendingIntent(context: Context, id: Long, time: Long, extra: String): PendingIntent {
        val intent = Intent(context, AlarmReceiver::class.java).apply {
            action = "com.briverex.itime.ACTION_ALARM"
            putExtra("id", id)
            putExtra("time", time)
            putExtra("extra", extra)
        }
        return PendingIntent.getBroadcast(
                context,
                id.toInt(),
                intent, PendingIntentFlags.getFlags()
        )
    }

    private fun getAlarmManager(context: Context): AlarmManager {
        return context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    /**
     * Matching uses the action, component and request code but not extras, so any time and extra
     * passed with the same id cancel that reminder.
     */
    fun cancelAlarm(context: Context, id: Long, time: Long, extra: String) {
        val pi = createPendingIntent(context, id, time, extra)
        getAlarmManager(context).cancel(pi)
    }

    /**
     * Schedule an alarm. An alarm clock is set when [alarmClock] is true,
     * otherwise an exact or inexact alarm, either repeating or one shot.
     */
    fun scheduleAlarm(
            context: Context,
            id: Int,
            alarmClock: Boolean,
            allowWhileIdle: Boolean,
            repeat: Boolean,
            exact: Boolean,
            wakeup: Boolean,
            startMillis: Long,
            intervalMillis: Long,
            parsedCallbackHandle: Long
    ) {

        // The request code is the id, so scheduling again with the same id gives an equal
        // PendingIntent, and AlarmManager replaces the earlier alarm for it.
        val intent = Intent(context, ScheduleAlarmReceiver::class.java).apply {
            action = "scheduleAlarm"
            putExtra("id", id)
            putExtra("callbackHandle", parsedCallbackHandle)
        }

        val pi = PendingIntent.getBroadcast(context, id, intent, PendingIntentFlags.getFlags())


        // Both RTC types read startMillis as wall-clock epoch milliseconds. With wakeup false,
        // plain RTC does not wake the device and is delivered when it next wakes. The type matters
        // only outside the alarm-clock branch.
        val type: Int = if (wakeup) AlarmManager.RTC_WAKEUP else AlarmManager.RTC

        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // The alarm-clock branch ignores type, repeat, exact, allowWhileIdle and intervalMillis,
        // and it passes pi as the show intent too. On Android 12 and later, with the exact-alarm
        // permission revoked, it logs and returns without scheduling.
        if (alarmClock) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                LogUtils.d("Can`t schedule exact alarm due to revoked SCHEDULE_EXACT_ALARM permission")
                return
            }

            LogUtils.d(startMillis.toString())

            AlarmManagerCompat.setAlarmClock(am, startMillis, pi, pi)
        } else if (exact) {
            ///EXACT
            LogUtils.d("exact")
            // intervalMillis is read only here and in the inexact repeating branch.
            if (repeat) {
                am.setRepeating(type, startMillis, intervalMillis, pi)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                    LogUtils.d("Can`t schedule exact alarm due to revoked SCHEDULE_EXACT_ALARM permission")
                    return
                }
                // Example: alarmClock=false, exact=true, repeat=false, allowWhileIdle=true and
                // wakeup=true lead to setExactAndAllowWhileIdle with RTC_WAKEUP.
                if (allowWhileIdle) {
                    // One shot & Exact & While-Idle - setExactAndAllowWhileIdle
                    LogUtils.d( "allowWhileIdle")
                    AlarmManagerCompat.setExactAndAllowWhileIdle(am, type, startMillis, pi)
                } else {
                    // One shot & Exact & Not-While-Idle - setExact
                    AlarmManagerCompat.setExact(am, type, startMillis, pi)

                }
            }
        } else {
            // INEXACT
            if (repeat) {
                // Repeating & Inexact - setInexactRepeating
                am.setInexactRepeating(type, startMillis, intervalMillis, pi)
            } else {
                if (allowWhileIdle) {
                    // One shot & inexact & while-idle - setAndAllowWhileIdle
                    AlarmManagerCompat.setAndAllowWhileIdle(am, type, startMillis, pi)
                } else {
                    // One shot & inexact & not-while-idle - set
                    am.set(type, startMillis, pi)
                }
            }
        }
    }
    /**
     * 配置提醒
     */
    fun saveAndScheduleAlarm(id: Long, alarmTime: Long, extra: String) {
        val context = Utils.getApp()
        val am = getAlarmManager(context)
        // Returning here skips both scheduling and saving, so nothing is stored for this id when
        // the permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
            LogUtils.d("没有权限")
            return
        }
        AlarmManagerCompat.setExactAndAllowWhileIdle(
                am,
                AlarmManager.RTC_WAKEUP,
                alarmTime,
                createPendingIntent(context, id, alarmTime, extra)
        )
        // The config is stored as JSON under the id's string form, so id 42 gives key "42" holding
        // id, alarmTime and extra. Saving the same id again overwrites that entry.
        val pref = context.getSharedPreferences("app_alarm", Context.MODE_PRIVATE)
        val alarmConfig = JsonObject().apply {
            addProperty("id", id)
            addProperty("alarmTime", alarmTime)
            addProperty("extra", extra)
        }
        pref.edit().putString(id.toString(), alarmConfig.toString()).apply()

    }
}
