/*
 * A Glide target that makes the countdown notification for one moment, passing isQuickView through
 * unchanged to the builder; a failed load still builds it with the default picture.
 */
package com.briverex.itime.util.target

import android.graphics.Bitmap
import com.briverex.itime.bean.Moment
import com.briverex.itime.util.NotificationUtils

/** Builds the moment's countdown notification and hands it to the listener. */
class CountdownNotificationTarget(
    private val moment: Moment,
    private val isQuickView: Boolean,
    listener: NotificationUtils.NotificationListener
) : NotificationTarget(listener) {
    override fun build(bitmap: Bitmap) =
        NotificationUtils.buildCountdownNotification(moment, bitmap, isQuickView)
}
