/*
 * A Glide target for a moment's reminder notification; the base class calls build with the loaded
 * or default picture and passes the result on.
 */
package com.briverex.itime.util.target

import android.graphics.Bitmap
import com.briverex.itime.bean.Moment
import com.briverex.itime.util.NotificationUtils

/** Builds the moment's reminder notification and hands it to the listener. */
class MomentNotificationTarget(
    private val moment: Moment,
    listener: NotificationUtils.NotificationListener
) : NotificationTarget(listener) {
    override fun build(bitmap: Bitmap) = NotificationUtils.buildMomentNotification(moment, bitmap)
}
