package com.briverex.itime.bean

import org.joda.time.c

/**
 * An event read from a device calendar. Equality uses [title] and [start] only; the body
 * properties are filled in after the duplicate check.
 */
data class SimpleCalendarEvent(val title: String, val start: c) {
    var allDay: Boolean = false
    var note: String = ""
    var startTime: c = start
    var rrule: String? = null
}
