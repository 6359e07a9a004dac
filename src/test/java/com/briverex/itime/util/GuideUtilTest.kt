/*
 * Follows GuideUtil through a two-guide sequence. showNextGuide animates only the first pending
 * view. A tap on that view stops its animation, stores its key as false in default preferences and
 * starts the next guide. firstPendingKey reports the first key not yet stored false and returns an
 * empty string once all are; showGuide leaves a view still when its key is already seen.
 */
package com.briverex.itime.util

import android.view.MotionEvent
import android.view.View
import androidx.preference.PreferenceManager
import com.briverex.itime.util.GuideUtil.GuideBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Guides breathe until touched, then the next one shows. */
@RunWith(RobolectricTestRunner::class)
class GuideUtilTest {
    @Test
    fun touchMarksSeenAndShowsNext() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // Destructuring takes the first two entries, so guideKeys must hold at least two keys.
        val (k0, k1) = GuideUtil.guideKeys
        val v0 = View(app)
        val v1 = View(app)
        assertEquals(k0, GuideUtil.firstPendingKey(app))
        GuideUtil.showNextGuide(app, mutableListOf(GuideBean(k0, v0), GuideBean(k1, v1)))
        assertNotNull(v0.animation)
        assertNull(v1.animation)
        // A down and up pair is dispatched as a tap on the animated view.
        v0.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        v0.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertNull(v0.animation)
        // An unset key reads as the default true, meaning unseen; after the tap it is stored
        // false.
        assertFalse(prefs.getBoolean(k0, true))
        assertNotNull(v1.animation)
        assertEquals(k1, GuideUtil.firstPendingKey(app))

        val seen = View(app)
        GuideUtil.showGuide(app, GuideBean(k0, seen))
        assertNull(seen.animation)
        GuideUtil.guideKeys.forEach { prefs.edit().putBoolean(it, false).commit() }
        // Once every key is marked seen, no guide is pending and the result is the empty string.
        assertEquals("", GuideUtil.firstPendingKey(app))
    }
}
