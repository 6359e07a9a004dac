/*
 * Models a moment synced into the system calendar, with the moment held by id and resolved on each
 * read rather than embedded.
 */
package com.briverex.itime.bean

import repository.MomentRepository

/**
 * A moment synced into the system calendar as provider event [eventId].
 * Stored as JSON by CalendarEventRepository, one entry per [id].
 */
class CalendarEvent(
    val id: Long = 0L,
    val eventId: Long? = null,
    val moment: MomentLink? = null
)

/**
 * A to-one link to a moment, stored as its id. [target] reads the moment from MomentRepository,
 * null when it no longer exists.
 */
class MomentLink(val targetId: Long) {
    /**
     * Parses the repository entry on every access, so it reflects later saves; keep the result in
     * a local when it is needed more than once.
     */
    val target: Moment?
        get() = MomentRepository.getMomentById(targetId)
}
