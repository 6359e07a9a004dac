@file:JvmName("TimeUtilsKt")

package com.briverex.itime.util

import android.os.SystemClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

/**
 * Blocks an IO-pool thread instead of the caller's, which only suspends. Cancellation does not cut
 * the sleep short.
 */
suspend fun asyncSleep(millis: Long) {
    withContext(Dispatchers.IO) {
        SystemClock.sleep(millis)
    }
}

/**
 * The time of day as "HH:mm", as TimeUtils.formatTime gives it.
 */
fun DateTime.formatTime(): String = TimeUtils.formatTime(this)
