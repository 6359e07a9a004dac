/*
 * Builder whose setters each return the same instance for chaining; build reads the current flags
 * and moment, so it can be called again after changing them.
 */
package com.briverex.itime.util

import android.content.Context
import com.briverex.itime.bean.Moment
import com.briverex.itime.util.ext.dateText
import com.briverex.itime.util.ext.daysText

/**
 * Builds a moment's display text from the parts that are switched on, in this order, separated by
 * spaces: name (on by default), days until or since the date, the date (solar or lunar by its
 * date type), and the time when the moment has one. Without a moment the text is empty.
 */
class MomentTextBuilder(private val context: Context) {
    private var target: Moment? = null
    /**
     * Name on, the rest off: MomentActivity turns all four on, and buildDisplayText turns the name
     * off.
     */
    private var withName = true
    private var withDays = false
    private var withDate = false
    private var withTime = false

    fun setMoment(moment: Moment): MomentTextBuilder = apply { target = moment }

    fun setShowName(show: Boolean): MomentTextBuilder = apply { withName = show }

    fun setShowDays(show: Boolean): MomentTextBuilder = apply { withDays = show }

    fun setShowDate(show: Boolean): MomentTextBuilder = apply { withDate = show }

    fun setShowTime(show: Boolean): MomentTextBuilder = apply { withTime = show }

    fun build(): CharSequence {
        val moment = target ?: return ""
        val parts = ArrayList<String>()
        if (withName) parts.add(moment.name)
        if (withDays) parts.add(moment.daysText(context))
        if (withDate) parts.add(moment.dateText())
        // A moment without a time adds nothing here, even with the time switched on.
        if (withTime) moment.time?.let { parts.add(it) }
        // Empty parts are dropped so no double space appears; a moment with an empty name, days
        // off and date on gives just the date text.
        return parts.filter { it.isNotEmpty() }.joinToString(" ")
    }
}
