/*
 * A base Glide target shared by the countdown and reminder notifications; subclasses only turn a
 * bitmap into a Notification. The success and failure callbacks each end in exactly one call to
 * the listener, so every load that finishes, either way, yields a notification.
 */
package com.briverex.itime.util.target

import android.app.Notification
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.briverex.itime.R
import com.briverex.itime.util.NotificationUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Builds a notification from the loaded picture, or from R.drawable.default_picture when loading
 * fails, and hands it to [listener].
 */
abstract class NotificationTarget(
    private val listener: NotificationUtils.NotificationListener
) : CustomTarget<Bitmap>() {

    abstract fun build(bitmap: Bitmap): Notification

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        listener.onNotificationCreated(build(resource))
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // errorDrawable is ignored; the app's default picture is used instead.
        listener.onNotificationCreated(build(defaultPicture()))
    }

    /**
     * Nothing to release, since the target keeps no reference to the bitmap it handed to build.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    /** A drawable without an intrinsic size is drawn at 300x300, the size the notification requests. */
    private fun defaultPicture(): Bitmap {
        val drawable = ContextCompat.getDrawable(Utils.getApp(), R.drawable.default_picture)!!
        // A bitmap drawable's own bitmap is used as it is, with no copy.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        // Drawables without an intrinsic size report -1: a vector reporting 144 px is drawn at
        // 144, while a colour drawable falls back to 300.
        val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: 300
        val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: 300
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Bounds must be set before draw; a drawable's bounds default to an empty area.
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
