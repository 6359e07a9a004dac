/*
 * Defines a fixed set of built-in labels with ids of zero and below, lets callers find one by id,
 * and rewrites their names in place from string resources.
 */
package com.briverex.itime.util

import android.content.Context
import com.briverex.itime.R
import com.briverex.itime.bean.Label

object SystemLabelHelper {
    const val allLabelId = 0L
    const val countdownLabelId = -1L
    const val countingLabelId = -2L
    const val birthdayLabelId = -3L
    const val memorialDayLabelId = -4L
    const val timeProgressLabelId = -5L
    /**
     * No label in the list carries this id, so findById returns null for it.
     */
    const val reservedLabelId = -6L

    val allLabel: Label = Label("全部", allLabelId)
    val countdownLabel: Label = Label("倒计时", countdownLabelId)
    val countingLabel: Label = Label("正计时", countingLabelId)
    val birthdayLabel: Label = Label("生日", birthdayLabelId)
    val timeProgressLabel: Label = Label("时间进度", timeProgressLabelId)
    val memorialDayLabel: Label = Label("纪念日", memorialDayLabelId)


    /**
     * This order, not the declaration order above, is what findById scans and what callers
     * iterating labels see.
     */
    val labels: List<Label> = listOf(
        allLabel,
        countingLabel,
        countdownLabel,
        memorialDayLabel,
        birthdayLabel,
        timeProgressLabel
    )

    fun findById(id: Long): Label? {
        for (label in labels) {
            if (label.id == id) return label
        }
        return null
    }

    @Deprecated("别用")
    @JvmStatic
    fun unused() {
    }

    /**
     * Mutates the shared Label objects, so every holder sees the new names; until this runs they
     * keep the hard-coded Chinese names.
     */
    fun refreshNames(context: Context) {
        allLabel.name = context.getString(R.string.all)
        countingLabel.name = context.getString(R.string.counting)
        countdownLabel.name = context.getString(R.string.countdown)
        memorialDayLabel.name = context.getString(R.string.memorial_day)
        birthdayLabel.name = context.getString(R.string.birthday)
        timeProgressLabel.name = context.getString(R.string.time_progress)
    }
}
