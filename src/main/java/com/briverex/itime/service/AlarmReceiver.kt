/*
 * Handles a moment's reminder broadcast: finds the moment, builds its notification once the
 * picture has loaded, posts it and records that it is shown.
 */
package com.briverex.itime.service

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.briverex.itime.util.NotificationUtils
import repository.MomentRepository

/**
 * Fires a moment's reminder: posts its notification under the moment id and marks it shown.
 */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra gives -1; when no moment is stored under that id the receiver returns
        // and does nothing.
        val id = intent.getLongExtra("id", -1L)
        val moment = MomentRepository.getMomentById(id) ?: return
        NotificationUtils.loadNotificationImage(moment, object : NotificationUtils.NotificationListener {
            override fun onNotificationCreated(notification: Notification) {
                // The Long id is cut to Int, the same notification id AppService posts under, so a
                // later post for this moment replaces this one.
                NotificationManagerCompat.from(context).notify(id.toInt(), notification)
                // Runs inside the callback, after notify, so the flag is set only once the
                // notification has been posted.
                NotificationUtils.markNotificationShown(moment)
            }
        })
    }
}
