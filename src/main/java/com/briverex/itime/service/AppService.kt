/*
 * Runs as a foreground service that either clears one moment's notification or re-posts the
 * countdown notifications of every moment flagged as shown. Each start first promotes the service
 * to the foreground with the refresh notification and only then looks at the intent. START_STICKY
 * asks the system to restart the service after it is killed, and such a restart may deliver a null
 * intent.
 */
package com.briverex.itime.service

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import com.briverex.itime.util.NotificationUtils
import com.briverex.itime.util.ShareHelper
import repository.MomentRepository

/**
 * Foreground service under the refresh notification (id 99999). ACTION_IGNORE_COUNTDOWN with an
 * "id" clears that moment's notification; any other start posts the countdown notification of
 * each moment shown in the bar.
 */
class AppService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ShareHelper.startForegroundCompat(this, 99999, NotificationUtils.buildRefreshNotification(this))
        // A null intent falls into the else branch, so a restart re-posts all flagged countdown
        // notifications.
        if (intent?.action == "ACTION_IGNORE_COUNTDOWN") {
            NotificationUtils.cancelMomentNotification(this, intent.getLongExtra("id", -1L))
        } else {
            val notificationManager = NotificationManagerCompat.from(this)
            // Only moments whose showNotification flag is set are re-posted.
            MomentRepository.getAllMoments().filter { it.showNotification }.forEach { moment ->
                NotificationUtils.loadCountdownImage(moment, listener = object : NotificationUtils.NotificationListener {
                    override fun onNotificationCreated(notification: Notification) {
                        // Posted under the moment id cut to Int when its callback fires, so each
                        // re-post replaces that moment's earlier notification.
                        notificationManager.notify(moment.id.toInt(), notification)
                    }
                })
            }
        }
        return START_STICKY
    }
}
