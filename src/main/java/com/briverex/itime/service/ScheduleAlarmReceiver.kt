/*
 * Forwards every alarm broadcast to AppService; the intent's action and extras are not read.
 */
package com.briverex.itime.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.briverex.itime.util.ShareHelper

/**
 * Receives the alarms that AlarmScheduler.scheduleAlarm sets and hands them on to AppService.
 */
class ScheduleAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        ShareHelper.startAppService(context)
    }
}
