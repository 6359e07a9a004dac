/*
 * Holds one moment's stored fields; MomentExt and MomentTextBuilder derive dates and text from
 * them. The two var flags can change in place, but each repository read parses a fresh object, so
 * a change lasts only once the moment is saved again, replacing the entry with its id.
 */
package com.briverex.itime.bean

import org.joda.time.LocalDate

/**
 * A countdown or count-up moment. Stored as JSON (GsonUtil) by MomentRepository, one entry per id;
 * every parameter has a default so Gson can build it through the no-argument constructor.
 * Equality is by value, so two reads of the same stored moment are equal.
 */
data class Moment(
    val id: Long = 0L,
    val name: String = "",
    val note: String = "",
    // "HH:mm"; null means no time of day is set
    val time: String? = null,
    // the Gregorian date
    val solarDate: LocalDate = LocalDate(),
    // 0 = solar, 1 = lunar: how the date is shown
    val dateType: Int = 0,
    val type: MomentType = MomentType.COUNTDOWN,
    var needUpdate: Boolean = false,
    // its notification is currently shown
    var showNotification: Boolean = false,
    // pinned as a launcher shortcut
    val shortcut: Boolean = false,
    // non-null while paused
    val pauseAt: Long? = null,
    val expiryAction: Int = 0,
    val countdownFormat: Int = 0,
    // a file path or URL; null for the default picture
    val picture: String? = null
)

/**
 * Decides in daysText whether the date counts as passed on its own day.
 */
enum class MomentType {
    // counts the days until the date
    COUNTDOWN,

    // counts the days since the date
    COUNTING
}
