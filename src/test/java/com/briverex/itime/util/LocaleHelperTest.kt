/*
 * Sets the default locale and the key_pref_languages preference, then checks that the language
 * code, the wrapped context's countdown string and isChinese agree. A value of "0" follows the
 * system locale, and any other value overrides it. The default locale is restored in finally so
 * later tests do not run in a changed locale.
 */
package com.briverex.itime.util

import androidx.preference.PreferenceManager
import com.briverex.itime.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/** The language preference picks the strings. */
@RunWith(RobolectricTestRunner::class)
class LocaleHelperTest {
    @Test
    fun preferenceChoosesLanguage() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        val system = Locale.getDefault()
        try {
            // Both wrapping calls must agree: one reads the stored preference, and the other takes
            // the same value directly.
            fun check(pref: String, sys: Locale, code: String, text: String) {
                Locale.setDefault(sys)
                prefs.edit().putString("key_pref_languages", pref).commit()
                assertEquals(code, LocaleHelper.getLanguageCode(app))
                assertEquals(text, LocaleHelper.wrapContext(app).getString(R.string.countdown))
                assertEquals(code == "zh", LocaleHelper.isChinese())
                assertEquals(text, LocaleHelper.wrapContextWithLanguage(app, pref).getString(R.string.countdown))
            }
            check("zh", Locale.US, "zh", "倒计时")
            check("en", Locale.CHINA, "en", "Countdown")
            // Preference "0" with a Chinese system locale resolves to zh; with US English it
            // resolves to en.
            check("0", Locale.CHINA, "zh", "倒计时")
            check("0", Locale.US, "en", "Countdown")
        } finally {
            Locale.setDefault(system)
        }
    }
}
