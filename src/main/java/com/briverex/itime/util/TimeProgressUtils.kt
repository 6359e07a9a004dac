/*
 * Computes, for each requested period code, the fraction of the current day, week, month or year
 * still remaining, all measured from one now captured up front.
 */
package com.briverex.itime.util

import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.LocalDate

object TimeProgressUtils {

    val secondsPerDay = 60 * 60 * 24f
    val secondsPerWeek = 7 * secondsPerDay

    /**
     * 计算今日进度，本周进度，本月进度，本年进度
     */
    fun calculateProgress(list: List<Int>): HashMap<Int, Float> {
        val hashMap = HashMap<Int, Float>()
        val now = DateTime.now()
        // Codes 0 to 3 each fill the matching key; any other code is ignored, and a repeated code
        // just overwrites the same entry.
        for (it in list) {
            when (it) {
                0 -> {
                    // Seconds left until tomorrow's start, divided by a fixed 86400: at 18:00 that
                    // is 21600 / 86400 = 0.25.
                    val tomorrowDay = LocalDate().plusDays(1).toDateTimeAtStartOfDay()
                    val interval = Interval(now, tomorrowDay).toDuration()
                    val dateProgress = interval.standardSeconds / secondsPerDay
                    hashMap[0] = dateProgress
                }
                1 -> {
                    // Joda counts Monday as 1 and Sunday as 7, so this lands on next Monday: on a
                    // Wednesday, 8 - 3 = 5 days ahead.
                    val forward = 8 - now.dayOfWeek
                    val nextWeek = now.plusDays(forward).toLocalDate()
                    val interval = Interval(now, nextWeek.toDateTimeAtStartOfDay()).toDuration()
                    val weekProgress = interval.standardSeconds / secondsPerWeek
                    hashMap[1] = weekProgress
                }
                2 -> {
                    val startTime = DateTime(now.getYear(), now.monthOfYear, 1, 0, 0)
                    val nextMonth = startTime.plusMonths(1)
                    val monthsInterval = Interval(startTime, nextMonth)
                    // Time from now to the next month's start, divided by the whole month's
                    // length; with 15 of 30 days left the result is 0.5.
                    val passInterval = Interval(now, nextMonth)
                    val monthProgress = passInterval.toDuration().standardSeconds.toFloat() / monthsInterval.toDuration().standardSeconds
                    hashMap[2] = monthProgress
                }

                3 -> {
                    val startTime = DateTime(now.getYear(), 1, 1, 0, 0)
                    val nextYear = startTime.plusYears(1)
                    val yearsInterval = Interval(startTime, nextYear)
                    val passInterval = Interval(now, nextYear)
                    val yearProgress = passInterval.toDuration().standardSeconds.toFloat() / yearsInterval.toDuration().standardSeconds
                    hashMap[3] = yearProgress
                }
            }
        }
        return hashMap
    }

}
