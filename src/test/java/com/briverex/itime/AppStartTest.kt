/*
 * Starts the app under Robolectric by opening MainActivity, then checks what App.onCreate set up:
 * the notification channels, the font manager, the system label names and the remote config state,
 * and that the activity stayed open.
 */
package com.briverex.itime

import android.app.NotificationManager
import com.briverex.itime.activity.MainActivity
import com.briverex.itime.util.FontManager
import com.briverex.itime.util.OuterChainConfig
import com.briverex.itime.util.SystemLabelHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The README's start command runs this test. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appSetsUpAndMainActivityOpens() {
        // setup() runs create, start and resume, and the Application's onCreate runs before the
        // activity is created, so App's set-up is done by now.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val app = activity.application as App
        val channels = app.getSystemService(NotificationManager::class.java)!!.notificationChannels
        // Nine is the number of channels createNotificationChannels is expected to create, so a
        // change there must change this figure.
        assertEquals(9, channels.size)
        assertTrue(FontManager.getInstance().loadTypeface(FontManager.orbitronFont) != null)
        // The label's name has to match the string resource in the app's current language, as set
        // by refreshNames.
        assertEquals(app.getString(R.string.countdown), SystemLabelHelper.countdownLabel.name)
        // Right after init, shouldShowOuterChain must be false.
        assertFalse(OuterChainConfig.shouldShowOuterChain())
        assertFalse(activity.isFinishing)
        // Printed for whoever runs the test; it asserts nothing.
        println("iTime started: ${activity.javaClass.simpleName} open; App set up ${channels.size} notification channels, " +
            "FontManager, system labels ${SystemLabelHelper.labels.map { it.name }}, outer link shown: " +
            "${OuterChainConfig.shouldShowOuterChain()}")
    }
}
