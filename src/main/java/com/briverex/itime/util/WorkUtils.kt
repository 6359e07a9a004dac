/*
 * Wraps WorkManager scheduling and answers small questions about stored data. A worker is queued
 * either under its class name, where a new request replaces the pending one, or without a name,
 * where each call adds another run. getUpcomingMoments filters moments against the current time.
 */
package com.briverex.itime.util

import android.content.Context
import android.content.pm.ShortcutManager
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.briverex.itime.bean.Moment
import com.briverex.itime.db.repository.CalendarEventRepository
import com.briverex.itime.util.ext.momentToDateTime
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Seconds
import repository.MomentRepository
import java.util.concurrent.TimeUnit

object WorkUtils {
    fun cancelWork(id: String) {
        LogUtils.d("cancelUniqueWork:$id")
        WorkManager.getInstance(Utils.getApp()).cancelUniqueWork(id)
    }

    /**
     * The delay is in milliseconds, and zero queues the worker with no initial wait.
     */
    fun <T : ListenableWorker> enqueueUniqueWorker(context: Context, cls: Class<T>, delay: Long = 0L) {
        val workManager = WorkManager.getInstance(context)
        val workRequest = OneTimeWorkRequest.Builder(cls)
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .build()
        // The unique name is the worker's class name, and REPLACE cancels any pending work already
        // queued for that worker.
        workManager.enqueueUniqueWork(cls.name, ExistingWorkPolicy.REPLACE, workRequest)
    }

    fun <T : ListenableWorker> enqueueWorker(context: Context, cls: Class<T>, delay: Long = 0L) {
        WorkManager.getInstance(context)
            .enqueue(
                OneTimeWorkRequest.Builder(cls)
                    .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                    .build()
            )
    }

    fun getUpcomingMoments(): List<Moment> {
        val now = DateTime.now()
        return MomentRepository.getAllMoments()
            .filter {
                if (it.pauseAt != null) {
                    false
                } else {
                    val dateTime = momentToDateTime(it)
                    // Keeps moments less than a whole day away that started at most 300 seconds
                    // ago. Measured from now, 3 hours ahead gives 0 days and 10800 seconds and
                    // stays. 4 minutes ago gives -240 seconds and stays. 10 minutes ago gives -600
                    // seconds and is dropped. 30 hours ahead gives 1 day and is dropped.
                    Days.daysBetween(now, dateTime).days == 0 && Seconds.secondsBetween(now, dateTime).seconds >= -300
                }
            }
    }

    fun hasCalendarEvents() = CalendarEventRepository.count() != 0L

    fun hasMoments() = MomentRepository.getCount() > 0L

    fun hasAnyData(context: Context) =
        hasCalendarEvents() || hasMoments() || refreshShortcuts(context)

    fun refreshShortcuts(context: Context): Boolean = if (MomentRepository.getShortcutCount() == 0L) {
        // The !! throws if the platform returns no ShortcutManager.
        context.getSystemService(ShortcutManager::class.java)!!.removeAllDynamicShortcuts()
        false
    } else {
        true
    }
}
