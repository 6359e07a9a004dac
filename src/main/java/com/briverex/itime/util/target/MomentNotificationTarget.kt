package com.briverex.itime.util.target

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.briverex.itime.bean.Moment
import com.briverex.itime.util.NotificationUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Builds the moment's reminder notification from the loaded picture (the default picture when
 * loading fails) and hands it to [listener].
 */
class MomentNotificationTarget(
    private val moment: Moment,
    private val listener: NotificationUtils.NotificationListener
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        deliver(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        deliver(defaultPictureBitmap())
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

    private fun deliver(bitmap: Bitmap) {
        listener.onNotificationCreated(NotificationUtils.buildMomentNotification(moment, bitmap))
    }
}
