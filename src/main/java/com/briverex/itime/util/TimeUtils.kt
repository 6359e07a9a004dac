/*
 * Formats Joda date-times and builds lunar-java Lunar dates, either by parsing a Chinese lunar
 * date string or from numbers with overflow carried forward. The init block runs the first time
 * the object is touched, before any lunar table is read.
 */
package com.briverex.itime.util

import com.nlf.calendar.I18n
import com.nlf.calendar.Lunar
import com.nlf.calendar.LunarYear
import com.nlf.calendar.util.LunarUtil
import com.umeng.umcrash.UMCrash
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

object TimeUtils {
    init {
        // lunar-java fills LunarUtil's tables in place when I18n first loads; until then they hold
        // "{n.one}"-style keys.
        I18n.init()
    }

    private val lunarMonthNames = arrayOf("", "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
    private val lunarNumerals = arrayOf("", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二")

    fun formatDate(date: DateTime): String {
        return DateTimeFormat.mediumDate().withLocale(LocaleHelper.currentLocale).print(date)
    }

    fun formatTime(dateTime: DateTime): String {
        // Always 24-hour, e.g. 21:05 for 9:05 pm, and unlike formatDate it applies no locale.
        return DateTimeFormat.forPattern("HH:mm").print(dateTime)
    }

    // 解析农历日期字符串：年份逐字转数字，再取月份（含闰月）和日
    fun parseLunarDate(lunarString: String): Lunar {
        var str = StringBuilder(lunarString)
        val yearTag = str.indexOf(ContactEvents.yearMarker)
        if (yearTag == -1) throw RuntimeException("wrong lunar date format:$lunarString")
        // The leap character must come after the year marker, because yearTag was measured before
        // this deletion and the year slice below relies on it.
        val isLeap = str.indexOf("闰").let {
            if (it > -1) {
                str.delete(it, it + 1)
                true
            } else {
                false
            }
        }

        val year = str.substring(0, yearTag).let {
            str.delete(0, yearTag + 1)
            // Each year character's index in LunarUtil.NUMBER is appended as a digit string, and
            // the joined digits are parsed as one number.
            it.toCharArray().map { char ->
                LunarUtil.NUMBER.indexOf(char.toString()).toString()
            }.reduce { sum, i ->
                sum + i
            }.toInt()
        }

        val day = LunarUtil.DAY.indexOf(str.substring(str.length - 2, str.length)).also {
            str.delete(str.length - 2, str.length)
        }

        // What remains here is the month name followed by 月; if 月 is missing, deleteCharAt gets -1
        // and throws.
        str = str.deleteCharAt(str.indexOf("月"))

        var monthIndex = -1
        str.toString().let {
            monthIndex = lunarMonthNames.indexOf(it)
            if (monthIndex == -1) {
                monthIndex = lunarNumerals.indexOf(it)
            }
        }

        if (monthIndex == -1) throw RuntimeException("wrong lunar date format:$lunarString")

        val lunarYear = LunarYear(year)

        // lunar-java marks leap months with negative numbers; if the year has no such leap month,
        // the ordinary month is used instead.
        val month = (if (isLeap) lunarYear.getMonth(-monthIndex)
        else lunarYear.getMonth(monthIndex)) ?: lunarYear.getMonth(monthIndex)

        return Lunar(year, month.month, day)
    }

    // 月份或日期越界时顺延到下一年或下一个月
    fun createLunarDate(
        year: Int,
        month: Int,
        dayOfMonth: Int,
        isLeap: Boolean
    ): Lunar {
        var m = month
        var day = dayOfMonth
        val lunarYear = LunarYear.fromYear(year)
        var lunarMonth = lunarYear.getMonth(m)
        if (lunarMonth == null && m < 1) {
            m = Math.abs(m)
            lunarMonth = lunarYear.getMonth(m)
        }
        if (m > 12) {
            m -= 12
            return createLunarDate(year + 1, m, day, isLeap)
        }

        // Logs the inputs to UMCrash just before the !! below throws on the missing month.
        if (lunarMonth == null) UMCrash.generateCustomLog("$year-$m-$day-$isLeap", "CUSTOM")

        val maxDay = lunarMonth!!.dayCount

        if (isLeap) {
            if (day > maxDay) day = maxDay
        } else {
            // Overflow days carry into the next month and can cascade: month 12 with 30 days and
            // day 32 becomes month 13, day 2, which then becomes month 1 of the next year.
            if (day > maxDay) {
                day -= maxDay
                m += 1
                return createLunarDate(year, m, day, false)
            }
        }

        return Lunar(year, m, day)
    }
}
