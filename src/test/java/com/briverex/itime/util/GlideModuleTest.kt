/*
 * Loads a path that does not exist through GlideApp into a CustomTarget that records the
 * placeholder and error drawables. Glide works off the main thread and posts callbacks to it, so
 * the test idles the main looper in a bounded loop until the error arrives. It then checks that
 * both drawables were created from R.drawable.default_picture.
 */
package com.briverex.itime.util

import android.graphics.drawable.Drawable
import android.os.Looper
import com.briverex.itime.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** GlideApp requests carry MyAppGlideModule's default_picture placeholder and error. */
@RunWith(RobolectricTestRunner::class)
class GlideModuleTest {
    @Test
    fun failedLoadShowsDefaultPicture() {
        var placeholder: Drawable? = null
        var error: Drawable? = null
        GlideApp.with(RuntimeEnvironment.getApplication()).load("/no/such/file").into(object : CustomTarget<Drawable>() {
            override fun onLoadStarted(d: Drawable?) { placeholder = d }
            override fun onLoadFailed(d: Drawable?) { error = d }
            override fun onResourceReady(r: Drawable, t: Transition<in Drawable>?) {}
            override fun onLoadCleared(d: Drawable?) {}
        })
        // Up to 100 rounds with 50 ms pauses, about five seconds, after which the asserts run
        // whether or not the error arrived.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (error != null) break
            Thread.sleep(50)
        }
        assertEquals(R.drawable.default_picture, shadowOf(placeholder).createdFromResId)
        assertEquals(R.drawable.default_picture, shadowOf(error).createdFromResId)
        // tearDown drops the Glide singleton so later tests start with a fresh one.
        Glide.tearDown()
    }
}
