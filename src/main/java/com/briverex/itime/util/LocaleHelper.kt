/*
 * Picks the app locale from the language preference and builds contexts whose configuration uses
 * it. A stored "zh" gives Chinese, "0" follows the device language, and any other value gives
 * English. wrapContext first resolves the preference to a two-letter language, so on that path
 * createLocalizedContext only sees "zh" or "en". currentLocale keeps whatever the latest wrap
 * chose, and isChinese reads it.
 */
package com.briverex.itime.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import androidx.preference.PreferenceManager
import java.util.Locale

object LocaleHelper {
    /**
     * Stays Chinese until the first wrap call replaces it.
     */
    var currentLocale: Locale = Locale.CHINESE

    private fun resolveLocale(context: Context): Locale {
        var locale = Locale.ENGLISH
        when (PreferenceManager.getDefaultSharedPreferences(context).getString("key_pref_languages", "0")) {
            "zh" -> locale = Locale.CHINESE
            "0" -> {
                if (Locale.getDefault().language.startsWith("zh")) {
                    locale = Locale.SIMPLIFIED_CHINESE
                }
            }
        }
        return locale
    }

    @SuppressLint("WrongConstant")
    private fun createLocalizedContext(context: Context, language: String): Context {
        val configuration = Configuration(context.resources.configuration)
        currentLocale = Locale.ENGLISH
        when (language) {
            "zh" -> currentLocale = Locale.CHINESE
            "0" -> {
                if (Locale.getDefault().language.startsWith("zh")) {
                    currentLocale = Locale.SIMPLIFIED_CHINESE
                }
            }
        }
        configuration.setLocale(currentLocale)
        // The configuration was copied above, so the context passed in keeps its own locale and a
        // new context is returned.
        return context.createConfigurationContext(configuration)
    }

    fun getLanguageCode(context: Context): String = resolveLocale(context).language

    fun isChinese() = currentLocale.language.startsWith("zh")

    fun wrapContext(context: Context): Context = wrapContextWithLanguage(context, getLanguageCode(context))

    fun wrapContextWithLanguage(context: Context, language: String): Context = createLocalizedContext(
        context, language
    )
}
