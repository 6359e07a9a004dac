/*
 * Tests FontManager's singleton. It loads typefaces from assets and caches them, maps the "-1" key
 * to Typeface.DEFAULT, and gives null for a missing asset. It also preloads every font and tells
 * listeners when currentTypeface is set. The second test clears the private static instance by
 * reflection to show that getInstance throws until init is called.
 */
package com.briverex.itime.util

import android.graphics.Typeface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Fonts from assets, cached, with change listeners. */
@RunWith(RobolectricTestRunner::class)
class FontManagerTest {
    @Test
    fun loadsCachesAndNotifies() {
        val fonts = FontManager.getInstance()
        val orbitron = fonts.loadTypeface(FontManager.orbitronFont)
        assertNotNull(orbitron)
        // A second load of the same path returns the cached object, not a new Typeface.
        assertSame(orbitron, fonts.loadTypeface(FontManager.orbitronFont))
        assertSame(Typeface.DEFAULT, fonts.loadTypeface("-1"))
        assertNull(fonts.loadTypeface("fonts/no_such.ttf"))
        val all = fonts.preloadFonts()
        // Preloading yields twenty entries, and none of them is null.
        assertEquals(20, all.size)
        all.values.forEach { assertNotNull(it) }
        var heard: Typeface? = null
        fonts.addListener(object : FontManager.FontChangeListener {
            override fun onTypefaceChanged(typeface: Typeface) { heard = typeface }
        })
        // Setting currentTypeface calls every added listener with the new value.
        fonts.currentTypeface = orbitron
        assertSame(orbitron, heard)
    }

    @Test
    fun getInstanceThrowsBeforeInit() {
        // The field is private, so it is cleared through reflection; init then restores an
        // instance for later tests.
        FontManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        assertThrows(RuntimeException::class.java) { FontManager.getInstance() }
        FontManager.init(RuntimeEnvironment.getApplication())
        assertNotNull(FontManager.getInstance())
    }
}
