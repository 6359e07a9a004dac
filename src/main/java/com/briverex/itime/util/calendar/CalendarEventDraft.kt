/*
 * Turns one event into CalendarContract values and writes it to the calendar provider through the
 * ContentResolver, either as a new row or over an existing one. toContentValues sets the fixed
 * fields first and then copies contentValues over them, so a caller can override any of them, such
 * as ALL_DAY or DTEND. Both insert and update build the values afresh.
 */
package com.briverex.itime.util.calendar

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import java.util.TimeZone

/**
 * A one-hour event in calendar [calendarId] starting at [startMillis] (epoch milliseconds), in the
 * default time zone; not all-day unless [contentValues], put over these, say so.
 */
class CalendarEventDraft(
    private val calendarId: Long,
    private val title: String,
    private val description: String,
    private val startMillis: Long,
    private val contentValues: ContentValues
) {
    private fun toContentValues() = ContentValues().apply {
        put(CalendarContract.Events.CALENDAR_ID, calendarId)
        put(CalendarContract.Events.TITLE, title)
        put(CalendarContract.Events.DESCRIPTION, description)
        put(CalendarContract.Events.DTSTART, startMillis)
        // The end is the start plus one hour: a start of 1,000,000 gives an end of 4,600,000.
        put(CalendarContract.Events.DTEND, startMillis + ONE_HOUR_MILLIS)
        // The default zone is read at each build, so an update after the device zone changed
        // stores the new zone.
        put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        put(CalendarContract.Events.ALL_DAY, 0)
        // Last, so the caller's values win over every field above.
        putAll(contentValues)
    }

    /** Inserts the event; returns its id, or null when the provider returns no uri. */
    fun insert(context: Context): Long? =
        context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, toContentValues())
            ?.let { ContentUris.parseId(it) }

    /** Rewrites event [eventId] with this draft; returns the number of rows changed (0 for null). */
    fun update(context: Context, eventId: Long?): Int {
        // A null id means no event is linked, so the provider is not touched.
        if (eventId == null) return 0
        val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
        // With no selection, the id in the uri alone picks the row; the count is 0 when no row has
        // that id.
        return context.contentResolver.update(uri, toContentValues(), null, null)
    }

    private companion object {
        /**
         * A Long literal, so adding it to startMillis stays in Long arithmetic.
         */
        const val ONE_HOUR_MILLIS = 60 * 60 * 1000L
    }
}
