package com.briverex.itime.util

import org.joda.time.c
import org.joda.time.k_2
import org.joda.time.t_2

object TimeProgressUtils {

    /**
     * 60 * 60 * 24 = 86400f, and secondsPerWeek is 604800f. Both are Float, so the divisions below
     * give fractions rather than whole numbers.
     */
    val secondsPerDay = 60 * 60 * 24f
    val secondsPerWeek = 7 * secondsPerDay

    /**
     * 计算今日进度，本周进度，本月进度，本年进度
     */
    fun calculateProgress(list: List<Int>): HashMap<Int, Float> {
        // Only keys 0 to 3 are filled. Other entries in list are skipped, and a repeated entry
        // just recomputes the same key.
        val hashMap = HashMap<Int, Float>()
        val now = c.m1()
        for (it in list) {
            when (it) {
                0 -> {
                    val tomorrowDay = t_2().T0(1).v1()
                    val interval = k_2(now, tomorrowDay).Q0()
                    val dateProgress = interval.H0() / secondsPerDay
                    hashMap[0] = dateProgress
                }
                1 -> {
                    val forward = 8 - now.c0()
                    val nextWeek = now.B1(forward).O1()
                    val interval = k_2(now, nextWeek.v1()).Q0()
                    val weekProgress = interval.H0() / secondsPerWeek
                    hashMap[1] = weekProgress
                }
                2 -> {
                    val startTime = c(now.getYear(), now.monthOfYear, 1, 0, 0)
                    val nextMonth = startTime.G1(1)
                    val monthsInterval = k_2(startTime, nextMonth)
                    val passInterval = k_2(now, nextMonth)
                    // toFloat before dividing, because integer division would truncate every value
                    // below the whole month to 0.
                    val monthProgress = passInterval.Q0().H0().toFloat() / monthsInterval.Q0().H0()
                    hashMap[2] = monthProgress
                }

                3 -> {
                    val startTime = c(now.getYear(), 1, 1, 0, 0)
                    val nextYear = startTime.J1(1)
                    val yearsInterval = k_2(startTime, nextYear)
                    val passInterval = k_2(now, nextYear)
                    // Same float division as the month case, over the whole year.
                    val yearProgress = passInterval.Q0().H0().toFloat() / yearsInterval.Q0().H0()
                    hashMap[3] = yearProgress
                }
            }
        }
        return hashMap
    }

}
