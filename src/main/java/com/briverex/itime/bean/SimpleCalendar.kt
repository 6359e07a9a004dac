/*
 * A device calendar by numeric id with an optional display name; equality compares both.
 */
package com.briverex.itime.bean

data class SimpleCalendar(val id: Int, val name: String?)
