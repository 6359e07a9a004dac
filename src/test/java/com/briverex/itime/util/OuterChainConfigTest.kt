/*
 * Checks OuterChainConfig after the app's init has loaded its defaults: url and image are empty,
 * and the link stays hidden the first time. Opening a url stores the current time under
 * show_outer_ad_date, starts an ACTION_VIEW for it and logs a click event, after which the link
 * stays hidden. A null url starts nothing and leaves the stored time unchanged.
 */
package com.briverex.itime.util

import android.content.Intent
import androidx.preference.PreferenceManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The outer link, with App's OuterChainConfig.init over xml/cloud_config_parms. */
@RunWith(RobolectricTestRunner::class)
class OuterChainConfigTest {
    @Test
    fun configDefaultsAndOpeningRecordsShowsAndReports() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("", OuterChainConfig.getOuterChainUrl())
        assertEquals("", OuterChainConfig.getOuterChainImage())
        // first time (no stored date): the config's "false"
        assertFalse(OuterChainConfig.shouldShowOuterChain())

        val url = "https://example.com/ad"
        // The stored time must fall between readings taken before and after the call.
        val before = System.currentTimeMillis()
        OuterChainConfig.openOuterChain(url)
        // The -1 default tells an absent time apart from any stored one.
        val shown = PreferenceManager.getDefaultSharedPreferences(app).getLong("show_outer_ad_date", -1)
        assertTrue(shown in before..System.currentTimeMillis())
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(url, started.dataString)
        assertEquals("CLICK_OUT_LINK_AD", ShadowLog.getLogsForTag("MobclickAgent").last().msg)
        // shown within 3 days: still hidden
        assertFalse(OuterChainConfig.shouldShowOuterChain())

        // A null url does nothing: no activity starts and the stored time stays the same.
        OuterChainConfig.openOuterChain(null)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(shown, PreferenceManager.getDefaultSharedPreferences(app).getLong("show_outer_ad_date", -1))
    }
}
