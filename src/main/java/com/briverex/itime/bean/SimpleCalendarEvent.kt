/*
 * An event read from a device calendar, with its details kept as mutable properties.
 */
package com.briverex.itime.bean

import org.joda.time.DateTime

/**
 * An event read from a device calendar. Equality uses [title] and [start] only; the body
 * properties are filled in after the duplicate check.
 */
data class SimpleCalendarEvent(val title: String, val start: DateTime) {
    var allDay: Boolean = false
    var note: String = ""
    /**
     * Starts equal to start but, declared outside the constructor, can change without affecting
     * equality or hashCode.
     */
    var startTime: DateTime = start
    var rrule: String? = null
}
