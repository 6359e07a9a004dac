/*
 * Exercises CalendarHelper against an in-memory SQLite content provider registered under the
 * com.android.calendar authority, so every calendar and event call lands in two real tables. The
 * single test follows one ordered path. First a denied permission, then granted syncs that create
 * the app calendar once. Then it reads back titles, start times and notes, updates through a
 * CalendarEvent link, opens an event, and finishes with the delete calls. Each step relies on rows
 * left by the earlier ones, so the order of calls matters.
 */
package com.briverex.itime.util

import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import com.briverex.itime.R
import com.briverex.itime.api.utils.GsonUtil
import com.briverex.itime.bean.CalendarEvent
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.MomentLink
import com.briverex.itime.bean.SimpleCalendar
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.MomentRepository

/** In-memory stand-in for the system calendar provider: table = first path segment, row = last. */
class CalProvider : ContentProvider() {
    /**
     * SQLiteDatabase.create(null) builds a memory-only database, so each provider instance starts
     * with empty calendars and events tables; only the ids, times and allDay carry declared types.
     */
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("create table calendars(_id integer primary key,name,account_name,account_type,calendar_displayName," +
            "visible,calendar_color,calendar_access_level,sync_events,calendar_timezone,ownerAccount,canOrganizerRespond)")
        execSQL("create table events(_id integer primary key,calendar_id integer,title,description,dtstart integer," +
            "dtend,eventTimezone,eventLocation,allDay integer,rrule)")
    }
    /**
     * A URI with more than one path segment, such as events/5, names one row and replaces the
     * caller's selection with _id=5; a bare events URI keeps the selection as given.
     */
    private fun where(uri: Uri, selection: String?) = if (uri.pathSegments.size > 1) "_id=${uri.lastPathSegment}" else selection
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        db.query(uri.pathSegments[0], projection, where(uri, selection), args, null, null, order)
    /**
     * The returned URI appends the new row id to the table URI, so inserting into events with id 3
     * gives events/3.
     */
    override fun insert(uri: Uri, values: ContentValues?) =
        ContentUris.withAppendedId(uri, db.insert(uri.pathSegments[0], null, values))
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        db.update(uri.pathSegments[0], values, where(uri, selection), args)
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) =
        db.delete(uri.pathSegments[0], where(uri, selection), args)
}

/** Moments synced into the system calendar through the provider. */
@RunWith(RobolectricTestRunner::class)
class CalendarHelperTest {
    @Test
    fun momentsBecomeEventsInTheAppCalendar() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(CalProvider::class.java, "com.android.calendar")
        val date = LocalDate.now().plusDays(2)
        val m = Moment(id = 7, name = "Trip", note = "bags", solarDate = date, time = "10:30")
        MomentRepository.saveMoment(m)
        // With both calendar permissions denied the sync returns null and no calendar row is
        // created, so the count stays 0.
        shadowOf(app).denyPermissions(WRITE_CALENDAR, READ_CALENDAR)
        assertNull(CalendarHelper.syncMomentToCalendar(app, m))
        assertEquals(0, CalendarHelper.getCalendarCount(app))

        shadowOf(app).grantPermissions(WRITE_CALENDAR, READ_CALENDAR)
        // The first granted sync creates the app calendar and returns the new event id, which is
        // used later for the link, open and delete checks.
        val id = CalendarHelper.syncMomentToCalendar(app, m)!!
        CalendarHelper.syncMomentToCalendar(app, m) // same title and start: listed once
        CalendarHelper.syncMomentToCalendar(app, m.copy(solarDate = LocalDate.now().plusDays(-2))) // past: not listed
        val noTime = CalendarHelper.syncMomentToCalendar(app, m.copy(name = "Fair", note = "", time = null))!!
        // Four syncs still leave a single calendar row, id 1, so the app calendar must be reused
        // once it exists.
        assertEquals(listOf(SimpleCalendar(1, "iTime")), CalendarHelper.getCalendars(app)) // created once
        // The moment is two days ahead, so this plural is the days-left suffix expected after each
        // event title.
        val days = app.resources.getQuantityString(R.plurals.moment_days_left, 2, 2)
        // Only Trip and Fair come back: the repeated Trip sync does not add a second entry, and
        // the moment dated two days ago is not returned.
        val events = CalendarHelper.getEvents(app)
        assertEquals(listOf("Trip $days", "Fair $days"), events.map { it.title })
        // A moment with a time starts at that time on its date, 10:30 here; one without a time
        // starts at 9:00 on the date.
        assertEquals(listOf(DateTime(date.year, date.monthOfYear, date.dayOfMonth, 10, 30).millis,
            DateTime(date.year, date.monthOfYear, date.dayOfMonth, 9, 0).millis), events.map { it.start.millis })
        // The note is "Date:" with the date, plus the time when there is one, and a "Note:" line
        // only when the moment's note is not empty.
        assertEquals(listOf("Date: $date 10:30\nNote: bags", "Date: $date"), events.map { it.note })

        // The link holds calendar 1, the first event's id and moment 7; the update re-reads moment
        // 7 from the repository, so the stored rename reaches the event and exactly one row
        // changes.
        val link = CalendarEvent(1, id, MomentLink(7))
        MomentRepository.saveMoment(m.copy(name = "Flight"))
        assertEquals(1, CalendarHelper.updateCalendarEvent(app, link))
        assertEquals("Flight $days", CalendarHelper.getEvents(app)[0].title)

        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        CalendarHelper.openEvent(activity, id)
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "content://com.android.calendar/events/$id", open.action to open.data.toString())

        // Storing the link under key 1 in the calendar_events preferences gives deleteAllEvents a
        // record of the event it removes.
        app.getSharedPreferences("calendar_events", 0).edit()
            .putString("1", GsonUtil.getGson().toJson(link)).commit()
        CalendarHelper.deleteAllEvents(app)
        // deleteEvent removes the Fair event by its id and reports one deleted row.
        assertEquals(1, CalendarHelper.deleteEvent(app, noTime))
        assertEquals(listOf("Trip $days"), CalendarHelper.getEvents(app).map { it.title }) // the duplicate is left
        // Deleting the app calendar brings the calendar count back to 0.
        CalendarHelper.deleteCalendar(app)
        assertEquals(0, CalendarHelper.getCalendarCount(app))
    }
}
