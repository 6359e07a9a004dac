package com.briverex.itime.util

import android.content.Context
import com.briverex.itime.R
import com.briverex.itime.bean.Moment

/**
 * The Glide model of a moment's picture: its path or URL, or the default picture when it has none.
 */
@Suppress("UNUSED_PARAMETER")
fun getMomentImage(moment: Moment, context: Context): Any? =
    moment.picture?.takeIf { it.isNotEmpty() } ?: R.drawable.default_picture
