/*
 * Tests ShareHelper's intent builders, device checks and prompt timing, and OutputCropEngine.
 * Started intents are read back from the application or activity shadow in the order they were
 * started, so each assert takes the one just launched. The prompt tests move a timestamp stored in
 * default preferences back by whole days. The crop test creates UCropActivity from the request it
 * receives and then checks that the cropped JPEG was written to the output file.
 */
package com.briverex.itime.util

import android.app.Activity
import android.content.Intent
import android.content.Intent.*
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import com.briverex.itime.R
import com.briverex.itime.activity.MainActivity
import com.briverex.itime.service.AppService
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Share and system helpers; OutputCropEngine. */
@RunWith(RobolectricTestRunner::class)
class ShareHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun intentsStartWithTheirFlagsAndSharesReachTheSheet() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        ShareHelper.openMainActivity(app)
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The main activity starts as a new task that clears any existing one.
        assertEquals(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK, main.flags)
        ShareHelper.startAppService(app, "A")
        val service = shadowOf(app).nextStartedService
        // The service is started by component with the given string as its action.
        assertEquals(AppService::class.java.name to "A", service.component!!.className to service.action)

        ShareHelper.openAppStore(app)
        shadowOf(Looper.getMainLooper()).idle()
        // With no activity able to take the store link, nothing starts, and an error toast shows
        // once the main looper runs.
        assertNull(shadowOf(app).nextStartedActivity)
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)
        assertEquals(app.getString(R.string.err_cant_open_app_store), toast?.text.toString())
        val market = Intent(ACTION_VIEW, Uri.parse("market://details?id=com.briverex.itime"))
        // Registering a resolver for the store details link lets the second call start it with
        // NEW_TASK as the only flag.
        shadowOf(app.packageManager).addResolveInfoForIntent(market,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "m"; name = "m.M" } })
        ShareHelper.openAppStore(app)
        val store = shadowOf(app).nextStartedActivity
        assertEquals(market.data, store.data)
        assertEquals(FLAG_ACTIVITY_NEW_TASK, store.flags)

        ShareHelper.shareText(activity, "hello")
        val chooser = shadowOf(activity).nextStartedActivity
        // Text is shared through a chooser that wraps an ACTION_SEND intent.
        assertEquals(ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(EXTRA_INTENT)!!
        assertEquals(ACTION_SEND to "hello", send.action to send.getStringExtra(EXTRA_TEXT))
        ShareHelper.shareFile(activity, File(app.filesDir, "d.txt").apply { writeText("d") })
        val file = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(EXTRA_INTENT)!!
        // Files are shared as content URIs under the app's FileProvider authority.
        assertEquals("com.briverex.itime.fileprovider", file.getParcelableExtra<Uri>(EXTRA_STREAM)!!.authority)
        ShareHelper.pickImage(activity)
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Image picking goes through a chooser for ACTION_GET_CONTENT, started for a result with
        // request code 802.
        assertEquals(802, pick.requestCode)
        assertEquals(ACTION_GET_CONTENT, pick.intent.getParcelableExtra<Intent>(EXTRA_INTENT)!!.action)
    }

    @Test
    fun deviceChecksAndPromptsFollowTheStoredTime() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // The manufacturer string holds three names in differing case and the brand holds a
        // fourth; the first check fails on the mixed-case name and passes once the manufacturer is
        // set in capitals.
        ShadowBuild.setManufacturer("Samsung vivo xiaomi")
        ShadowBuild.setBrand("Huawei")
        val h = ShareHelper
        assertEquals("false true true true", "${h.isSamsung()} ${h.isVivo()} ${h.isXiaomi()} ${h.isHuawei()}")
        // With no stored time neither prompt is due.
        assertFalse(ShareHelper.shouldPromptAfter20Days(app))
        val day = 86_400_000L
        // A stored time 21 days back passes the 20-day check, but the 30-day check needs 31 days.
        prefs.edit().putLong("xih3Sha1Caeab", System.currentTimeMillis() - 21 * day).commit()
        assertTrue(ShareHelper.shouldPromptAfter20Days(app))
        assertFalse(ShareHelper.shouldPromptVivoAfter30Days(app))
        prefs.edit().putLong("xih3Sha1Caeab", System.currentTimeMillis() - 31 * day).commit()
        assertTrue(ShareHelper.shouldPromptVivoAfter30Days(app))
        ShadowBuild.setManufacturer("SAMSUNG")
        assertTrue(h.isSamsung())
        // After the manufacturer changes so that the second device check fails, the 30-day prompt
        // is off even at 31 days.
        assertFalse(ShareHelper.shouldPromptVivoAfter30Days(app))
    }

    @Test
    fun cropWritesTheCroppedJpegToOutputFile() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        val src = File(app.cacheDir, "src.png")
        src.outputStream().use { Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val out = File(app.cacheDir, "out.jpg")
        // Asks for a 40 by 20 result written to out, while the destination Uri passed in is empty.
        OutputCropEngine(out, 40, 20).onStartCrop(fragment, Uri.fromFile(src), Uri.EMPTY, null, 69)
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(UCropActivity::class.java.name, request.component!!.className)
        // The crop request sets JPEG compression quality to 50.
        assertEquals(50, request.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 0))
        // The file is read right after create, so the crop must have been written by then.
        Robolectric.buildActivity(UCropActivity::class.java, request).create()
        val bytes = out.readBytes()
        // A JPEG file starts with the bytes FF D8.
        assertEquals(0xFF.toByte() to 0xD8.toByte(), bytes[0] to bytes[1])
        val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // The decoded output measures exactly the requested 40 by 20.
        assertEquals(40 to 20, decoded.width to decoded.height)
    }
}
