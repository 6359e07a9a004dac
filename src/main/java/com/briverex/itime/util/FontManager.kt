/*
 * Loads font files from the app's assets as Typefaces, memoizes each by path, and holds a current
 * typeface that it pushes to registered listeners on every assignment. init must run before
 * getInstance, and each init builds a fresh instance with an empty cache and no listeners.
 * loadTypeface is the only route into the cache; preloadFonts runs it over a fixed list of bundled
 * paths and hands back the map itself.
 */
package com.briverex.itime.util

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Typeface

/**
 * Singleton, created by init and fetched through getInstance. Typefaces are cached per asset path
 * for the life of the instance.
 */
class FontManager private constructor(private val assetManager: AssetManager) {
    /**
     * A set, so adding the same listener twice registers it once; the order in which listeners are
     * notified is not defined.
     */
    private val listeners: MutableSet<FontChangeListener> = HashSet()
    /**
     * Values are nullable, and loadTypeface tests containsKey rather than the value, so a stored
     * null would still count as a hit.
     */
    private val typefaceCache: MutableMap<String, Typeface?> = HashMap()

    /**
     * The setter notifies every listener synchronously on the calling thread, even when the new
     * typeface equals the old one.
     */
    var currentTypeface = Typeface.DEFAULT
        set(typeface) {
            field = typeface
            for (listener in listeners) listener.onTypefaceChanged(typeface)
        }

    interface FontChangeListener {
        fun onTypefaceChanged(typeface: Typeface)
    }

    fun addListener(listener: FontChangeListener) {
        listeners.add(listener)
    }

    fun loadTypeface(asset: String): Typeface? {
        // defaultFontKey short-circuits to the system default without reading assets or touching
        // the cache.
        if (defaultFontKey == asset) return Typeface.DEFAULT
        var typeface: Typeface? = null
        if (typefaceCache.containsKey(asset)) {
            typeface = typefaceCache[asset]
        } else {
            // A failed load is printed and returns null but is not stored, so the next call for
            // the same path tries the asset again.
            try {
                typeface = Typeface.createFromAsset(assetManager, asset)
                typefaceCache[asset] = typeface
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return typeface
    }

    // 预加载所有字体资源

    fun preloadFonts(): Map<String, Typeface?> {
        // bigShouldersFont and kollektifBoldFont are not in this list; futuraBookFont shares its
        // path with futuraBookRegularFont, so it ends up cached as well.
        val fonts = mutableListOf<String>()
        fonts.add(
            futuraBookRegularFont
        )
        fonts.add(
            balsamiqSansFont
        )
        fonts.add(
            friedChurrosFont
        )
        fonts.add(
            fasterOneFont
        )
        fonts.add(
            digitalMono7Font
        )
        fonts.add(
            majorMonoDisplayFont
        )
        fonts.add(
            monofettFont
        )
        fonts.add(
            monotonFont
        )
        fonts.add(
            nixieOneFont
        )
        fonts.add(
            oldenburgFont
        )
        fonts.add(
            orbitronFont
        )
        fonts.add(
            permanentMarkerFont
        )
        fonts.add(
            ribeyeMarrowFont
        )

        fonts.add(
            shadowsIntoLightFont
        )
        fonts.add(
            vibesFont
        )
        fonts.add(
            zcoolKuaileFont
        )
        fonts.add(
            zillaSlabHighlightFont
        )
        fonts.add(
            vastShadowFont
        )
        fonts.add(
            shadowsIntoLightTwoFont
        )
        fonts.add(
            timeburnerBoldFont
        )
        fonts.forEach { loadTypeface(it) }

        // Returns the live cache rather than a copy, so paths loaded later also show up in it,
        // while paths that failed are absent.
        return typefaceCache
    }

    fun removeListener(listener: FontChangeListener) {
        listeners.remove(listener)
    }

    companion object {
        const val bigShouldersFont: String = "fonts/big_shoulders.ttf"
        const val kollektifBoldFont: String = "fonts/kollektif_bold.ttf"
        /**
         * Not a file path; loadTypeface maps it to Typeface.DEFAULT.
         */
        const val defaultFontKey = "-1"

        const val futuraBookFont: String = "fonts/futura_book.ttf"


        const val balsamiqSansFont: String = "fonts/balsamiq_sans.ttf"


        const val fasterOneFont: String = "fonts/faster_one.ttf"


        const val digitalMono7Font: String = "fonts/digital_7_mono.ttf"


        const val futuraBookRegularFont: String = "fonts/futura_book.ttf"

        const val majorMonoDisplayFont: String = "fonts/major_mono_display.ttf"

        const val monofettFont: String = "fonts/monofett.ttf"

        const val monotonFont: String = "fonts/monoton.ttf"

        const val nixieOneFont: String = "fonts/nixie_one.ttf"

        const val oldenburgFont: String = "fonts/oldenburg.ttf"

        const val orbitronFont: String = "fonts/orbitron.ttf"

        const val permanentMarkerFont: String = "fonts/permanent_marker.ttf"

        const val ribeyeMarrowFont: String = "fonts/ribeye_marrow.ttf"

        const val shadowsIntoLightFont: String = "fonts/shadows_into_light.ttf"

        const val vibesFont: String = "fonts/vibes.ttf"

        const val zcoolKuaileFont: String = "fonts/zcool_kuaile.ttf"

        const val zillaSlabHighlightFont: String = "fonts/zilla_slab_highlight.ttf"


        const val vastShadowFont: String = "fonts/vast_shadow.ttf"

        const val shadowsIntoLightTwoFont: String = "fonts/shadows_into_light_two.ttf"

        const val timeburnerBoldFont: String = "fonts/timeburner_bold.ttf"

        const val friedChurrosFont: String = "fonts/fried_churros.ttf"


        private var instance: FontManager? = null

        /**
         * Throws until init has run.
         */
        fun getInstance(): FontManager {
            if (instance == null) {
                throw RuntimeException("instance is null, please call init() first")
            }
            return instance!!
        }

        /**
         * Replaces any earlier instance; only the AssetManager is kept, not the Context.
         */
        fun init(context: Context) {
            instance = FontManager(context.assets)
        }
    }
}
