/*
 * Gives the one flag set used for this app's PendingIntents.
 */
package com.briverex.itime.util

import android.app.PendingIntent

object PendingIntentFlags {
    /**
     * Immutable (required from targetSdk 31), and updating the extras of an existing equal intent.
     */
    fun getFlags(): Int = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
}
