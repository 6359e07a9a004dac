package com.briverex.itime.ui.focus

/**
 * Pomodoro settings; times are in minutes, [longBreakSpan] is the number of pomodoros between
 * long breaks. (longBeakTime is spelled as its callers spell it.)
 */
class PomoSettings(
    val isAutoNext: Boolean,
    val longBeakTime: Int,
    val shortBreakTime: Int,
    val pomoTime: Int,
    val longBreakSpan: Int
)
