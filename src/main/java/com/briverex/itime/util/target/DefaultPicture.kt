package com.briverex.itime.util.target

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.briverex.itime.R

/**
 * R.drawable.default_picture as a Bitmap, for notifications whose picture failed to load. A
 * drawable without an intrinsic size is drawn at 300x300, the size the notification requests.
 */
internal fun defaultPictureBitmap(): Bitmap {
    val drawable = ContextCompat.getDrawable(Utils.getApp(), R.drawable.default_picture)!!
    if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
    val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: 300
    val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: 300
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    drawable.setBounds(0, 0, width, height)
    drawable.draw(Canvas(bitmap))
    return bitmap
}
