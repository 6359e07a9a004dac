/*
 * Covers NotificationUtils and AppService together. The image loaders build notifications off the
 * main thread and hand them to a NotificationListener, so waitFor idles the main looper until a
 * condition holds. The other tests post through the real NotificationManager and read its shadow
 * to see which ids survive the cancel calls, how the ignore action turns a moment's
 * showNotification off, and which settings intents are built. Moments are saved through
 * MomentRepository first because the service, the activity and the cancel rules read them back
 * from there.
 */
package com.briverex.itime.util

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.briverex.itime.R
import com.briverex.itime.activity.MomentActivity
import com.briverex.itime.bean.Moment
import com.briverex.itime.service.AppService
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.MomentRepository
import java.io.File

/** Notifications and AppService. */
@RunWith(RobolectricTestRunner::class)
class NotificationUtilsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Posts and cancels notifications; nm, its shadow, reports what is currently shown.
     */
    private val manager = app.getSystemService(NotificationManager::class.java)!!
    private val nm = shadowOf(manager)

    /**
     * Polls up to 100 times with 50 ms pauses, idling the main looper each round; on timeout it
     * returns quietly and the following assert reports the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /**
     * Reads an extra under the "android." prefix, so text("title") reads android.title, the key of
     * Notification.EXTRA_TITLE.
     */
    private fun Notification.text(key: String) = extras.getCharSequence("android.$key").toString()

    @Test
    fun notificationsCarryTheMomentsTextAndImage() {
        // Nine channels are already registered before any notification is built.
        assertEquals(9, nm.notificationChannels.size)
        val file = File(app.cacheDir, "p.png")
        // A 600 by 300 PNG on disk serves as the moment's picture.
        Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        val m = Moment(id = 3L, name = "Trip", note = "Pack", solarDate = LocalDate(2030, 1, 2), picture = file.path)
        val got = mutableListOf<Notification>()
        val listener = object : NotificationUtils.NotificationListener {
            override fun onNotificationCreated(notification: Notification) { got += notification }
        }
        NotificationUtils.loadNotificationImage(m, listener)
        waitFor { got.size == 1 }
        // The countdown load starts only after the first notification arrives, which keeps the
        // list order fixed for the assert.
        NotificationUtils.loadCountdownImage(m, true, listener)
        waitFor { got.size == 2 }
        // The countdown title is MomentTextBuilder's text with date and time shown, and its text
        // is the note.
        val title = MomentTextBuilder(app).setMoment(m).setShowDate(true).setShowTime(true).build().toString()
        assertEquals(listOf("Phiej9me Trip Pack", "CHANNEL_COUNTDOWN $title Pack"),
            got.map { "${it.channelId} ${it.text("title")} ${it.text("text")}" })
        // The countdown notification carries the moment id 3 in its extras.
        assertEquals(3L, got[1].extras.getLong("id"))
        // the file's 300 px crop, not the 96 px default picture that a failed load gives
        for (n in got) assertTrue(n.extras.getParcelable("android.picture", Bitmap::class.java)!!.width > 96)
        // a tap opens MomentActivity, which shows the moment's text
        MomentRepository.saveMoment(m)
        // Launching MomentActivity with the saved intent behind the content intent shows the
        // moment's text with days and date.
        val open = Robolectric.buildActivity(MomentActivity::class.java, shadowOf(got[0].contentIntent).savedIntent).setup()
        assertEquals(MomentTextBuilder(app).setMoment(m).setShowDays(true).setShowDate(true).build().toString(),
            (open.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun appServicePostsShownMomentsAndIgnoreClearsOne() {
        MomentRepository.saveMoment(Moment(id = 1L, name = "A", note = "a", showNotification = true))
        MomentRepository.saveMoment(Moment(id = 2L, name = "B"))
        // Starting the service puts it in the foreground under id 99999 and posts notifications
        // for stored moments whose showNotification is true, so B gets none.
        val service = Robolectric.buildService(AppService::class.java, Intent()).create().startCommand(0, 1).get()
        assertEquals(99999, shadowOf(service).lastForegroundNotificationId)
        waitFor { nm.getNotification(1) != null }
        assertEquals("a", nm.getNotification(1).text("text"))
        assertNull(nm.getNotification(2))

        // The ignore action for moment 1 is a PendingIntent that starts a foreground service.
        val ignore = shadowOf(NotificationUtils.createIgnoreAction(1L, app).actionIntent)
        NotificationUtils.createIgnoreAction(2L, app) // another moment's action leaves this one's id
        assertTrue(ignore.isForegroundService)
        // Delivering it to AppService turns moment 1's showNotification off and removes both its
        // notification and the foreground one.
        Robolectric.buildService(AppService::class.java, ignore.savedIntent).create().startCommand(0, 1)
        assertFalse(MomentRepository.getMomentById(1L)!!.showNotification)
        assertNull(nm.getNotification(1))
        assertNull(nm.getNotification(99999))
    }

    @Test
    fun cancelsRemoveStaleAndUpcomingNotifications() {
        val now = DateTime.now()
        MomentRepository.saveMoment(Moment(id = 1L, name = "A", solarDate = LocalDate(2030, 1, 2)))
        MomentRepository.saveMoment(Moment(id = 2L, name = "B", solarDate = now.toLocalDate(), time = now.toString("HH:mm")))
        val n = NotificationUtils.buildRefreshNotification(app)
        // The same refresh notification is posted under ids 1, 2 and 99999.
        for (id in listOf(1, 2, 99999)) manager.notify(id, n)
        // Only id 2, the moment due now, is kept; the 2030 moment's notification and the
        // foreground one are cancelled.
        NotificationUtils.cancelStaleNotifications(app)
        assertEquals(listOf(2), listOf(1, 2, 99999).filter { nm.getNotification(it) != null })
        manager.notify(99999, n)
        // cancelMomentNotifications clears everything left, including 99999 posted again.
        NotificationUtils.cancelMomentNotifications(app)
        assertTrue(nm.allNotifications.isEmpty())
    }

    @Test
    fun settingsIntentsMediaSessionAndAutoNotify() {
        val activity = Robolectric.buildActivity(Activity::class.java).get() // needs an activity: no NEW_TASK flag
        // App notification settings are opened with the package name as the extra.
        NotificationUtils.openNotificationSettings(activity)
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        assertEquals(app.packageName, settings.getStringExtra("android.provider.extra.APP_PACKAGE"))
        // The hide action opens the settings page of the named channel.
        val hide = NotificationUtils.createHideAction(app, "CHANNEL_ALERT_ID")
        val channel = shadowOf(hide.actionIntent).savedIntent
        assertEquals("android.settings.CHANNEL_NOTIFICATION_SETTINGS", channel.action)
        assertEquals("CHANNEL_ALERT_ID", channel.getStringExtra("android.provider.extra.CHANNEL_ID"))

        // The media session is created once and then shared.
        assertSame(NotificationUtils.getMediaSession(), NotificationUtils.getMediaSession())

        // Auto-notify counts as on while its preference is unset.
        assertTrue(NotificationUtils.isAutoNotifyEnabled(app))
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_auto_notify), false).commit()
        assertFalse(NotificationUtils.isAutoNotifyEnabled(app))
    }
}
