/*
 * Reads and writes the device calendar through the CalendarContract content provider. It finds or
 * creates a local calendar named after the app, turns moments into event drafts, inserts, updates
 * and deletes their events, and lists calendars and upcoming events. getOrCreateCalendarId is the
 * shared lookup: it searches by the name column and creates the calendar on a miss, and its -1
 * failure value passes to callers. buildEventData prepares events and the returned
 * CalendarEventDraft writes them. Bulk deletion walks the event ids held in
 * CalendarEventRepository.
 */
package com.briverex.itime.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.R
import com.briverex.itime.bean.CalendarEvent
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.SimpleCalendar
import com.briverex.itime.bean.SimpleCalendarEvent
import com.briverex.itime.db.repository.CalendarEventRepository
import com.briverex.itime.util.calendar.CalendarEventDraft
import com.briverex.itime.util.ext.getDateText
import com.briverex.itime.util.ext.momentToDateTime
import org.joda.time.DateTime
import theme.ThemeColors
import java.util.TimeZone

@SuppressLint("Range")
object CalendarHelper {

    /**
     * These are positions in CALENDAR_PROJECTION: 0 is _ID and 2 is CALENDAR_DISPLAY_NAME.
     * Reordering that array means updating these indices.
     */
    private const val ID_COLUMN_INDEX = 0
    private const val NAME_COLUMN_INDEX = 2

    private val CALENDAR_PROJECTION = arrayOf(
            CalendarContract.Calendars._ID,                           // 0
            CalendarContract.Calendars.ACCOUNT_NAME,                  // 1
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 2
            CalendarContract.Calendars.OWNER_ACCOUNT                  // 3
    )


    private fun calendarExists(context: Context, calendarId: Int): Boolean {
        val selection = "${CalendarContract.Calendars._ID} = ?"
        val selectionArgs = arrayOf(calendarId.toString())
        val cursor = context.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                CALENDAR_PROJECTION, selection, selectionArgs, null
        )
        val cnt = cursor?.count ?: 0
        if (cursor != null) {
            cursor.close()
        }
        return cnt > 0
    }

    /**
     * Returns the _id of the first row whose name column equals the given name exactly. It returns
     * -1 when there is no match or the cursor is null, and getOrCreateCalendarId reads -1 as
     * "absent".
     */
    private fun findCalendarIdByName(context: Context, name: String): Int {
        val projection = arrayOf("name", "_id")
        val selection = "name = ?"
        val selectionArgs = arrayOf(name)
        val cursor = context.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI, projection, selection, selectionArgs, null
        )
        var id = -1
        if (cursor != null) {
            if (cursor.moveToNext()) {
                id = cursor.getInt(cursor.getColumnIndex("_id"))
            }
            cursor.close()
        }
        return id
    }

    /**
     * A moment without a time becomes an all-day event on its solar date, given with a 9:00 start.
     */
    private fun buildEventData(
        context: Context, moment: Moment, calendarId: Long
    ): CalendarEventDraft {
        // The title comes from MomentTextBuilder with name and days shown. The description is the
        // date label, a colon and the date text. When the note is non-empty, a new line follows
        // with the note label, a colon and the note.
        val text = MomentTextBuilder(context).setMoment(moment).setShowName(true).setShowDays(true).build()
        val description = StringBuilder(context.getString(R.string.date)).also {
            it.append(": ${getDateText(moment)}")
            if (!TextUtils.isEmpty(moment.note)) {
                it.append("\n")
                it.append(context.getString(R.string.note))
                it.append(": ${moment.note}")
            }
        }.toString()
        val contentValues = ContentValues()
        // A moment without a time puts ALL_DAY "1" into the values and starts at 9:00 on its solar
        // date, in the default time zone that Joda's DateTime constructor uses. A timed moment
        // uses momentToDateTime. Only ALL_DAY goes into contentValues here; calendar id, title,
        // description and start reach the draft as separate fields.
        val startTime = if (moment.time == null) {
            contentValues.put(CalendarContract.Events.ALL_DAY, "1")
            moment.solarDate.let { DateTime(it.year, it.monthOfYear, it.dayOfMonth, 9, 0) }
        } else {
            momentToDateTime(moment)
        }
        return CalendarEventDraft(
            calendarId = calendarId,
            title = text.toString(),
            description = description,
            startMillis = startTime.millis,
            contentValues = contentValues
        )
    }

    fun createCalendar(
            context: Context,
            name: String = getDefaultCalendarName(context)
    ): Int {
        val timeZone = TimeZone.getDefault()
        val values = ContentValues()

        // The same name fills NAME, ACCOUNT_NAME, CALENDAR_DISPLAY_NAME and OWNER_ACCOUNT. The
        // NAME value is what findCalendarIdByName later matches.
        values.put(CalendarContract.Calendars.NAME, name)

        values.put(CalendarContract.Calendars.ACCOUNT_NAME, name)
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name)
        values.put(CalendarContract.Calendars.VISIBLE, 1)
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, ThemeColors.CALENDAR_COLOR)
        values.put(
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_ROOT
        )
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 0)
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.id)

        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, name)
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
        // The provider accepts calendar inserts only from sync adapters. The URI therefore marks
        // the caller as one and gives the same account name and local account type as the values.
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon().appendQueryParameter(
                CalendarContract.CALLER_IS_SYNCADAPTER,
                "true"
        )
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, name)
                .appendQueryParameter(
                        CalendarContract.Calendars.ACCOUNT_TYPE,
                        CalendarContract.ACCOUNT_TYPE_LOCAL
                )
                .build()
        val result = context.contentResolver.insert(uri, values)
        // Returns the new row id parsed from the inserted URI, or -1 when insert returns null.
        // updateCalendarEvent treats any value below 1 as failure.
        return result?.let { ContentUris.parseId(it).toInt() } ?: -1
    }

    @SuppressLint("MissingPermission")
    fun getCalendarCount(context: Context): Int {
        // Counts every calendar the provider returns, not only the app's own calendar, and returns
        // 0 when the cursor is null.
        val cursor = context.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                CALENDAR_PROJECTION,
                null,
                null,
                null
        )
        var cnt = 0
        if (cursor != null) {
            cnt = cursor.count
            cursor.close()
        }
        return cnt
    }

    @SuppressLint("MissingPermission")
    fun getCalendars(context: Context): List<SimpleCalendar> {
        val calendars = ArrayList<SimpleCalendar>()
        val cursor = context.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                CALENDAR_PROJECTION,
                null,
                null,
                null
        )
        // The comparison with true ends the loop both on a null cursor and on exhaustion, so a
        // null cursor yields an empty list.
        while (cursor?.moveToNext() == true) {
            val id = cursor.getInt(ID_COLUMN_INDEX)
            val name = cursor.getString(NAME_COLUMN_INDEX)
            calendars.add(SimpleCalendar(id, name))
        }
        cursor?.close()
        return calendars
    }

    fun getEvents(context: Context): List<SimpleCalendarEvent> {
        return getEventsForCalendar(context, getOrCreateCalendarId(context))
    }

    // Read upcoming events of the given calendar
    fun getEventsForCalendar(context: Context, calendarId: Int): List<SimpleCalendarEvent> {
        // Only events in the given calendar whose DTSTART is strictly after the current time are
        // selected, so an event starting at this exact millisecond is left out.
        val now = DateTime()
        val events = ArrayList<SimpleCalendarEvent>()
        val cursor = context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI,
            arrayOf(
                CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.EVENT_LOCATION,
                CalendarContract.Events.ALL_DAY,
                CalendarContract.Events.RRULE
            ),
            "${CalendarContract.Events.DTSTART} > ? and ${CalendarContract.Events.CALENDAR_ID} = ?",
            arrayOf(now.millis.toString(), calendarId.toString()),
            null
        )
        if (cursor == null) return events
        // The loop moves to the first row, then runs count times with moveToNext at the end of
        // each pass. An empty cursor has count 0 and runs no passes.
        cursor.moveToFirst()
        repeat(cursor.count) {
            // Indices 1, 2, 4 and 6 follow the query projection: title, description, location and
            // rrule.
            val title = cursor.getString(1)
            val ms = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTSTART))
            val start = DateTime(ms.toLong())
            val event = SimpleCalendarEvent(title!!, start)
            // An event equal, by SimpleCalendarEvent's equality, to one already added is skipped,
            // so the first occurrence wins.
            if (!events.contains(event)) {
                val description = cursor.getString(2)
                val location = cursor.getString(4)
                val rrule = cursor.getString(6)
                val allDay =
                    cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.ALL_DAY))
                // Example: description "A" and location "B" give "A", a newline, the location
                // label, then "B". Location alone gives the label plus "B", and neither gives an
                // empty note.
                val note = StringBuilder()
                if (!TextUtils.isEmpty(description)) {
                    note.append(description)
                }
                if (!TextUtils.isEmpty(location)) {
                    if (!TextUtils.isEmpty(description)) {
                        note.append("\n")
                    }
                    note.append(context.getString(R.string.location))
                    note.append(location)
                }
                // ALL_DAY 1 maps to true and any other value to false. rrule is assigned only when
                // non-empty, so otherwise the event keeps its own default.
                event.allDay = allDay == 1
                event.note = note.toString()
                event.startTime = start
                if (rrule != null && rrule.isNotEmpty()) {
                    event.rrule = rrule
                }
                events.add(event)
                LogUtils.d(event)
            }
            cursor.moveToNext()
        }
        cursor.close()
        return events
    }

    fun getDefaultCalendarName(context: Context) = context.getString(R.string.app_name)

    fun getCalendarProjection() = CALENDAR_PROJECTION

    /**
     * Looks up the app-named calendar and creates it only when the lookup returns -1. The result
     * is still -1 if creation fails too.
     */
    fun getOrCreateCalendarId(context: Context): Int {
        val name = getDefaultCalendarName(context)
        val calId = findCalendarIdByName(context, name)
        return if (calId == -1) createCalendar(context, name) else calId
    }

    fun hasCalendarPermissions(context: Context) =
            hasWritePermission(context) && hasReadPermission(context)

    fun hasReadPermission(context: Context) = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CALENDAR
    ) == PackageManager.PERMISSION_GRANTED

    fun hasWritePermission(context: Context) = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_CALENDAR
    ) == PackageManager.PERMISSION_GRANTED

    /**
     * Returns null for a null moment or a missing write permission. Otherwise it returns the
     * draft's insert result.
     */
    fun syncMomentToCalendar(context: Context, moment: Moment?): Long? {
        if (moment == null) return null
        // sync event to calendar
        if (hasWritePermission(context)) {
            val calendarId = getOrCreateCalendarId(context)
            val event = buildEventData(context, moment, calendarId.toLong())
            return event.insert(context)
        }
        return null
    }

    fun deleteAllEvents(context: Context) {
        // Removes each repository record's event from the provider. The repository records
        // themselves are not changed here.
        CalendarEventRepository.getAll().forEach { deleteEvent(context, it.eventId!!) }
    }

    fun deleteCalendar(context: Context, name: String = getDefaultCalendarName(context)) {
        val id = findCalendarIdByName(context, name)
        // Only a positive id leads to a delete, so the -1 "not found" value does nothing.
        if (id > 0) context.contentResolver.delete(
            CalendarContract.Calendars.CONTENT_URI,
            "${CalendarContract.Calendars._ID} = ?",
            arrayOf(id.toString())
        )
    }

    fun deleteEvent(context: Context, eventId: Long?): Int {
        // Returns 0 for a null id or when either calendar permission is missing. Otherwise it
        // returns the number of rows the provider deleted at the event's URI.
        if (eventId == null || !hasCalendarPermissions(context)) return 0
        LogUtils.d("Remove calendar event:$eventId")
        val uri = ContentUris.withAppendedId(
            CalendarContract.Events.CONTENT_URI, eventId
        )
        return context.contentResolver.delete(uri, null, null)
    }

    fun openEvent(context: Context, eventId: Long) {
        val uri: Uri = ContentUris.withAppendedId(
                CalendarContract.Events.CONTENT_URI, eventId
        )
        // Opens the event in whichever app handles ACTION_VIEW for the event URI.
        val intent = Intent(Intent.ACTION_VIEW).setData(uri)
        context.startActivity(intent)
    }

    fun updateCalendarEvent(context: Context, event: CalendarEvent): Int {
        // Returns 0 when the event has no linked moment or the calendar id is below 1. Otherwise
        // it rebuilds the draft from the moment and updates the row at event.eventId, returning
        // the draft's result.
        val moment = event.moment?.target ?: return 0
        val calendarId = getOrCreateCalendarId(context)
        if (calendarId < 1) return 0
        val eventData = buildEventData(context, moment, calendarId.toLong())
        return eventData.update(context, event.eventId)
    }
}
