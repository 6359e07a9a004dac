/*
 * Converts a moment's stored date, time and type into the dates and text the app shows, using Joda
 * for solar dates and the lunar calendar library for lunar ones. The helpers build on each other:
 * getDateText and formatTargetTime append the "HH:mm" time, and buildDisplayText delegates to
 * MomentTextBuilder, which calls dateText and daysText here. Only widgetMoment reads the
 * repository.
 */
package com.briverex.itime.util.ext

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.briverex.itime.R
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.MomentType
import com.briverex.itime.bean.Widget
import com.briverex.itime.util.MomentTextBuilder
import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import repository.MomentRepository

/**
 * The moment's date as text, solar (yyyy-MM-dd) or lunar by its date type, followed by the time
 * when it has one.
 */
fun getDateText(moment: Moment): String {
    val date = moment.dateText()
    return moment.time?.let { "$date $it" } ?: date
}

/**
 * The moment's solar date at its time ("HH:mm") in the default zone; the start of the day when it
 * has no time.
 */
fun momentToDateTime(moment: Moment): DateTime {
    val date = moment.solarDate
    // Without a time the result is the start of the day in the default zone; Joda gives the first
    // valid instant when a zone change skips midnight.
    val time = moment.time ?: return date.toDateTimeAtStartOfDay()
    // " 9:05" splits into " 9" and "05" and trims to 9 and 5; text without a colon, or with parts
    // that are not numbers, throws.
    val (hour, minute) = time.split(":").map { it.trim().toInt() }
    // Built in the default zone; a local time skipped by a daylight-saving jump makes Joda throw.
    return DateTime(date.year, date.monthOfYear, date.dayOfMonth, hour, minute)
}

/** The lunar date of this solar date. */
fun LocalDate.toLunar(): Lunar = Solar.fromYmd(year, monthOfYear, dayOfMonth).lunar

/**
 * Converts a lunar-library Solar day back to a Joda LocalDate, so it can be used with the Joda
 * date helpers.
 */
fun Solar.toLocalDate(): LocalDate = LocalDate(year, month, day)

/**
 * The days until or since the moment's date (see [daysText]), followed by its time when
 * [selectTime] is set and it has one.
 */
fun Moment.buildDisplayText(showDays: Boolean, selectTime: Boolean): CharSequence =
    MomentTextBuilder(Utils.getApp()).setMoment(this).setShowName(false)
        .setShowDays(showDays).setShowTime(selectTime).build()

/** The solar date, yyyy-MM-dd, followed by " HH:mm" when the moment has a time. */
fun Moment.formatTargetTime(): String = time?.let { "$solarDate $it" } ?: solarDate.toString()

/** yyyy-MM-dd */
fun LocalDate.formatSolarDate(): String = toString()

/** The analytics parameters of the moment's notification settings. */
fun Moment.notificationParams(): Map<String, String> = mapOf(
    "name" to name,
    "type" to type.name,
    "showNotification" to showNotification.toString(),
    "targetTime" to formatTargetTime()
)

/**
 * The moment the widget shows; a blank moment with that id when it is no longer stored.
 */
fun Widget.widgetMoment(): Moment = MomentRepository.getMomentById(momentId) ?: Moment(id = momentId)

/** The date alone: solar yyyy-MM-dd, or the lunar text when the date type is lunar (1). */
internal fun Moment.dateText(): String =
    if (dateType == 1) solarDate.toLunar().toString() else solarDate.toString()

/**
 * "N days left" or "N days passed", counted in whole days from today to the moment's date. A
 * countdown on its day still has 0 days left; a count-up shows days passed from its day on.
 */
internal fun Moment.daysText(context: Context): String {
    // Whole calendar days, ignoring the time of day: a date three days ahead gives 3, one three
    // days back gives -3.
    val days = Days.daysBetween(LocalDate.now(), solarDate).days
    // With -3 both types report 3 passed and with 3 both report 3 left; only 0 differs.
    val passed = when (type) {
        MomentType.COUNTDOWN -> days < 0
        MomentType.COUNTING -> days <= 0
    }
    return if (passed) {
        // -days makes the count non-negative and serves as both the plural quantity and the
        // formatted number.
        context.resources.getQuantityString(R.plurals.moment_days_passed, -days, -days)
    } else {
        context.resources.getQuantityString(R.plurals.moment_days_left, days, days)
    }
}
