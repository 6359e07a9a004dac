/*
 * Robolectric tests of StoragePermissions.requestStoragePermission, which asks for
 * READ_MEDIA_IMAGES through PermissionUtils' UtilsTransActivity and its rationale AlertDialog.
 * Each test passes actions that append "granted" or "denied" to ran, so ran shows which action ran
 * and how many times. requestAndClick makes the request, builds the activity from the intent that
 * the request started, clicks one dialog button and idles the main looper so that posted work
 * finishes before any assertion. After a positive click the test feeds the permission answer to
 * the activity by hand.
 */
package com.briverex.itime.util

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.UtilsTransActivity
import com.briverex.itime.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Storage permission (SDK 35 asks READ_MEDIA_IMAGES through PermissionUtils). */
@RunWith(RobolectricTestRunner::class)
class StoragePermissionsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so ran starts empty every time.
     */
    private var ran = ""

    // Requests, opens the UtilsTransActivity PermissionUtils starts and clicks the rationale dialog's button.
    private fun requestAndClick(button: Int): UtilsTransActivity {
        StoragePermissions.requestStoragePermission({ ran += "granted" }, { ran += "denied" })
        val activity = Robolectric.buildActivity(UtilsTransActivity::class.java,
            shadowOf(app).nextStartedActivity).setup().get()
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun grantedRunsGrantedAction() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // When the permission is already held, the granted action runs at once, with no activity,
        // no dialog and no looper idle.
        StoragePermissions.requestStoragePermission({ ran += "granted" }, { ran += "denied" })
        assertEquals("granted", ran)
    }

    @Test
    fun rationaleContinuesAndDeniedRunsDeniedActionWithToast() {
        val activity = requestAndClick(DialogInterface.BUTTON_POSITIVE)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), asked.requestedPermissions.toList())
        // The shadow only records the request, so the denial is handed to the activity directly,
        // and the looper then runs the denied action and shows the toast.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("denied", ran)
        // ToastUtils shows its own layout: the text is in its message view
        assertEquals(app.getString(R.string.open_storage_permission),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun rationaleCancelStopsTheRequest() {
        val activity = requestAndClick(DialogInterface.BUTTON_NEGATIVE)
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertTrue(activity.isFinishing)
        assertEquals("", ran)
    }

    @Test
    fun dismissingTheRationaleStopsTheRequest() {
        StoragePermissions.requestStoragePermission({ ran += "granted" }, { ran += "denied" })
        val activity = Robolectric.buildActivity(UtilsTransActivity::class.java,
            shadowOf(app).nextStartedActivity).setup().get()
        ShadowAlertDialog.getLatestAlertDialog().cancel() // back, or a tap outside the dialog
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
