/*
 * Sets Glide's app-wide defaults: decode to RGB_565, skip the disk cache per request, and show
 * default_picture while loading or on failure, backed by a 200 MiB internal disk cache and a 30
 * MiB bitmap pool.
 */
package com.briverex.itime.util

import android.content.Context
import android.util.Log
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.briverex.itime.R

@GlideModule
class MyAppGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Debug level makes Glide log every load and failure to logcat.
        builder.setLogLevel(Log.DEBUG) // 更详细的日志
        // RGB_565 uses 2 bytes per pixel and drops alpha, so transparent images lose transparency;
        // DiskCacheStrategy.NONE means the disk cache below stays unused unless a request
        // overrides it.
        builder.setDefaultRequestOptions(
            RequestOptions().format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture)
        )
        // 200L * 1024 * 1024 = 209,715,200 bytes, in the app's internal cache directory.
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, 200L * 1024 * 1024))
        // 30 * 1024 * 1024 = 31,457,280 bytes of reusable bitmaps.
        builder.setBitmapPool(LruBitmapPool((30 * 1024 * 1024).toLong()))
    }
}
