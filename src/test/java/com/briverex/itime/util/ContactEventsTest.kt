/*
 * Checks ContactEvents.readContactEvents against a contacts provider that answers every query with
 * five fixed rows. Each row has a name, an id, a date string in a different format and a type. The
 * expected set shows which formats parse, how the type maps to dateType, and that a row with an
 * unreadable date is logged rather than returned. Afterwards the test checks that the cursor was
 * closed and that the permission request calls back at once when READ_CONTACTS is already granted.
 */
package com.briverex.itime.util

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import com.briverex.itime.util.ContactEvents.SimpleContact
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Contacts' dates. */
@RunWith(RobolectricTestRunner::class)
class ContactEventsTest {
    class Contacts : ContentProvider() {
        /**
         * Keeps the last cursor handed out so the test can check that the reader closed it.
         */
        companion object { var cursor: MatrixCursor? = null }
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(p).apply {
                // The compact eight-digit form parses, giving 12 May 1990.
                addRow(arrayOf("A", 1, "19900512", 4))
                addRow(arrayOf("B", 2, "1991-06-13", 1))
                // A date without a year takes the current year, so C is expected on 14 July of
                // LocalDate.now().year.
                addRow(arrayOf("C", 3, "--07-14", 3))
                // The date written in Chinese numerals is expected back as 22 January 2023 with
                // dateType 1.
                addRow(arrayOf("D", 4, "二〇二三年正月初一", 1))
                // The slash form is not accepted: E is absent from the result, and its date
                // appears in the UMCrash log.
                addRow(arrayOf("E", 5, "12/05/1990", 1))
                cursor = this
            }
        override fun getType(u: Uri): String? = null
        override fun insert(u: Uri, v: ContentValues?): Uri? = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun readsContactDatesAndRequestsPermission() {
        Robolectric.setupContentProvider(Contacts::class.java, "com.android.contacts")
        val app = RuntimeEnvironment.getApplication()
        val year = LocalDate.now().year
        assertEquals(
            setOf(
                SimpleContact("A", LocalDate(1990, 5, 12), 1), // type 4 (lunar): dateType 1
                SimpleContact("B", LocalDate(1991, 6, 13)),
                SimpleContact("C", LocalDate(year, 7, 14)),
                SimpleContact("D", LocalDate(2023, 1, 22), 1),
            ),
            ContactEvents.readContactEvents(app)
        )
        assertTrue(Contacts.cursor!!.isClosed)
        assertTrue(ShadowLog.getLogsForTag("UMCrash").any { it.msg.contains("date:12/05/1990") })

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        var granted = false
        // With the permission already granted the callback runs before requestContactsPermission
        // returns, so granted is true at the assert.
        ContactEvents.requestContactsPermission { granted = true }
        assertTrue(granted)
    }
}
