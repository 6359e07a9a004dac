/*
 * Reads calendar-event records back from their own preferences file, parsing every stored entry on
 * each call.
 */
package com.briverex.itime.db.repository

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import com.briverex.itime.api.utils.GsonUtil
import com.briverex.itime.bean.CalendarEvent

/**
 * Calendar-event records kept as JSON in the "calendar_events" preferences, one entry per
 * record id (the key is the id).
 */
object CalendarEventRepository {

    /**
     * getSharedPreferences returns the same cached instance per name within a process, so fetching
     * it each time is cheap.
     */
    private val prefs: SharedPreferences
        get() = Utils.getApp().getSharedPreferences("calendar_events", Context.MODE_PRIVATE)

    /**
     * Every value is cast to String, so only JSON strings may be stored here; sorting by id gives
     * a stable order.
     */
    fun getAll(): List<CalendarEvent> = prefs.all.values
        .map { GsonUtil.getGson().fromJson(it as String, CalendarEvent::class.java) }
        .sortedBy { it.id }

    /**
     * Counts raw entries without parsing them.
     */
    fun count(): Long = prefs.all.size.toLong()
}
