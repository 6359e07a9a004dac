package com.briverex.itime.ui.focus

import org.joda.time.Duration

/**
 * One focus (pomodoro) session. Times are epoch milliseconds; [finishTime] is null while running.
 */
class ClockWork(
    val workType: Int,
    val startAt: Long,
    val status: Int,
    val finishTime: Long?,
    val totalDuration: Duration?
)
