/*
 * Registers the app's notification channels, then builds, posts and cancels notifications tied to
 * moments. loadNotificationImage and loadCountdownImage load a 300x300 center-cropped bitmap of
 * the moment and pass it to a target object together with a NotificationListener.
 * buildMomentNotification and buildCountdownNotification each turn a moment and such a bitmap into
 * a Notification. Every moment notification uses the moment id, cast to Int, both as its
 * PendingIntent request code and as the id that the cancel methods remove. The moment flags
 * showNotification and needUpdate are saved through MomentRepository when a notification is shown
 * or dismissed, and one media session is created lazily and shared.
 */
package com.briverex.itime.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager
import com.blankj.utilcode.util.Utils
import com.briverex.itime.R
import com.briverex.itime.activity.MainActivity
import com.briverex.itime.activity.MomentActivity
import com.briverex.itime.bean.Moment
import com.briverex.itime.service.AppService
import com.briverex.itime.util.ext.buildDisplayText
import com.briverex.itime.util.target.CountdownNotificationTarget
import com.briverex.itime.util.target.MomentNotificationTarget
import org.joda.time.DateTime
import repository.MomentRepository

/**
 * All members sit in the companion object, so callers use them as NotificationUtils.method(...)
 * without an instance.
 */
class NotificationUtils {
    companion object {
        /**
         * The system keys each channel by this id, so changing an id makes a new channel and
         * leaves the old one, with its user settings, in place.
         */
        const val REFRESH_CHANNEL_ID = "CHANNEL_REFRESH"
        const val COUNTDOWN_CHANNEL_ID = "CHANNEL_COUNTDOWN"
        const val ALARM_CHANNEL_ID = "Phiej9me"
        const val TIME_USAGE_CHANNEL_ID = "hoh0Weemisee"
        const val NOTIFICATION_CHANNEL_ID = "CHANNEL_NOTIFICATION_ID"
        const val REAL_TIME_CHANNEL_ID = "CHANNEL_REAL_TIME_ID"
        const val LOCK_SCREEN_CHANNEL_ID = "CHANNEL_LOCK_SCREEN_ID"
        const val ALERT_CHANNEL_ID = "CHANNEL_ALERT_ID"
        const val OVERLAP_WINDOW_CHANNEL_ID = "aeVa5ui5"

        /**
         * 创建通知通道
         */
        fun createNotificationChannels(context: Context) {
            // 创建前台刷新的通知
            val refreshChannel = NotificationChannel(
                REFRESH_CHANNEL_ID,
                context.getString(R.string.channel_refresh_name),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                // Quiet channel with no lights, badge or vibration; its lock-screen visibility is
                // left at the platform default.
                this.enableLights(false)
                this.setShowBadge(false)
                this.enableVibration(false)
                this.description =
                    context.getString(R.string.channel_refresh_description)
            }
            // Used by buildCountdownNotification when isQuickView is false; same quiet settings,
            // but the content is shown in full on the lock screen.
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                context.getString(R.string.channel_notification_name),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                this.enableLights(false)
                this.setShowBadge(false)
                this.enableVibration(false)
                this.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                this.description =
                    context.getString(R.string.channel_notification_description)
            }
            // Used by buildCountdownNotification when isQuickView is true.
            val countdownChannel = NotificationChannel(
                COUNTDOWN_CHANNEL_ID,
                context.getString(R.string.channel_countdown_name),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                this.enableLights(false)
                this.setShowBadge(false)
                this.enableVibration(false)
                this.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                this.description =
                    context.getString(R.string.channel_countdown_description)
            }
            // for alarm
            val alarmChannel = NotificationChannel(
                ALARM_CHANNEL_ID,
                context.getString(R.string.channel_alarm_name),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                // Only this channel turns on both lights and vibration; buildMomentNotification
                // posts here at high importance.
                this.enableLights(true)
                this.setShowBadge(false)
                this.enableVibration(true)
                this.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                this.description = ""
            }

            val overlapChannel = NotificationChannel(
                OVERLAP_WINDOW_CHANNEL_ID,
                context.getString(R.string.overlap_window),
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                this.enableLights(false)
                this.setShowBadge(false)
                this.enableVibration(false)
                // PRIVATE shows the notification on a secure lock screen but hides its content.
                this.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                this.description = context.getString(R.string.temporarily_closed_overlap_window)
            }

            // for alert
            val alertChannel = NotificationChannel(
                ALERT_CHANNEL_ID,
                context.getString(R.string.channel_alert),
                NotificationManager.IMPORTANCE_HIGH,

                ).apply {
                // High importance without lights or vibration: the alert can still make a sound
                // and pop up as heads-up.
                this.enableLights(false)
                this.setShowBadge(false)
                this.enableVibration(false)
                this.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                this.description = context.getString(R.string.channel_alert_description)
            }
            // for real-time widget
            val realTimeChannel = NotificationChannel(
                REAL_TIME_CHANNEL_ID,
                context.getString(R.string.channel_real_time_widget),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                this.enableLights(false)
                this.setShowBadge(false)
                this.enableVibration(false)
                this.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                this.description = ""
            }
            // for lock screen service
            val lockScreenChannel = NotificationChannel(
                LOCK_SCREEN_CHANNEL_ID,
                context.getString(R.string.lock_screen_service),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                this.enableLights(false)
                this.setShowBadge(false)
                this.enableVibration(false)
                this.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                this.description = ""
            }
            // Running this again is harmless: for an existing id the platform only updates the
            // name and description and keeps any importance the user has changed.
            val notificationManager = NotificationManagerCompat.from(context)
            val timeUsageChannel = NotificationChannel(
                TIME_USAGE_CHANNEL_ID,
                context.getString(R.string.time_usage),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                this.enableLights(false)
                this.setShowBadge(false)
                this.enableVibration(false)
                this.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                this.description = ""
            }
            // Registers all nine channels in one pass; the order has no effect.
            notificationManager.createNotificationChannel(refreshChannel)
            notificationManager.createNotificationChannel(countdownChannel)
            notificationManager.createNotificationChannel(notificationChannel)
            notificationManager.createNotificationChannel(realTimeChannel)
            notificationManager.createNotificationChannel(alarmChannel)
            notificationManager.createNotificationChannel(overlapChannel)
            notificationManager.createNotificationChannel(alertChannel)
            notificationManager.createNotificationChannel(lockScreenChannel)
            notificationManager.createNotificationChannel(timeUsageChannel)
        }

        /**
         * Glide loads asynchronously, so this returns at once, and the bitmap reaches
         * MomentNotificationTarget later with the moment and listener; the per-request placeholder
         * and error repeat the module defaults.
         */
        fun loadNotificationImage(moment: Moment, listener: NotificationListener) {
            GlideApp.with(Utils.getApp()).asBitmap()
                .load(getMomentImage(moment, Utils.getApp()))
                .placeholder(R.drawable.default_picture).error(R.drawable.default_picture)
                .centerCrop().override(300, 300)
                .into(MomentNotificationTarget(moment, listener))
        }

        fun buildMomentNotification(
            moment: Moment, bitmap: Bitmap
        ): Notification {
            // The application context is not an Activity, which is why FLAG_ACTIVITY_NEW_TASK is
            // needed to start MomentActivity from it.
            val context = Utils.getApp()
            // Intent for moment details
            val momentIntent = Intent(context, MomentActivity::class.java).apply {
                this.putExtra("id", moment.id)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            // The request code is the moment id, so moments 5 and 7 get separate PendingIntents
            // and do not overwrite each other's "id" extra; toInt keeps only the low 32 bits, so
            // id 4294967301 maps to 5.
            val momentPendingIntent = PendingIntent.getActivity(
                context, moment.id.toInt(), momentIntent, PendingIntentFlags.getFlags()
            )

            // A non-empty note wins; a null or empty note falls back to the moment's display text
            // with time selected.
            val notifyText = if (moment.note.isNullOrEmpty()) {
                moment.buildDisplayText(true, selectTime = true)
            } else {
                moment.note.toString()
            }

            // Auto-cancel removes it on tap, and only-alert-once keeps a repost under the same id
            // from sounding again; the bitmap is used both as the large icon and as the expanded
            // picture.
            return NotificationCompat.Builder(context, ALARM_CHANNEL_ID).setSmallIcon(
                    R.drawable.ic_stat_notify
                ).setContentTitle(moment.name).setContentText(notifyText).setContentIntent(
                    momentPendingIntent
                ).setVisibility(
                    NotificationCompat.VISIBILITY_PUBLIC
                ).setAutoCancel(true).setStyle(
                    NotificationCompat.BigPictureStyle().bigPicture(bitmap)
                ).setOnlyAlertOnce(true).setLargeIcon(bitmap).setShowWhen(false).build()
        }

        /**
         * 标记通知已显示
         */
        fun markNotificationShown(moment: Moment) {
            // needUpdate and showNotification are set together and saved at once;
            // cancelMomentNotification later clears showNotification again.
            moment.needUpdate = false
            moment.showNotification = true
            MomentRepository.saveMoment(moment)
        }

        @get:JvmName("lazyMediaSession") // its getter would clash with getMediaSession()
        private val mediaSession by lazy {
            // Kotlin's lazy is synchronized by default, so a single session is created on the
            // first getMediaSession call and then reused; it is bound to the application context.
            MediaSessionCompat(Utils.getApp(), "iTime").apply {
                this.setMetadata(
                    MediaMetadataCompat
                        .fromMediaMetadata(
                            android.media.MediaMetadata.Builder()
                                .putLong(android.media.MediaMetadata.METADATA_KEY_DURATION, -1)
                                .build()
                        )
                )
                this.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE)
            }
        }

        /**
         * The first call creates the session.
         */
        fun getMediaSession(): MediaSessionCompat {
            return mediaSession
        }
        fun buildRefreshNotification(context: Context): Notification {
            // Posts on the refresh channel but joins COUNTDOWN_GROUP, so it bundles with the
            // quick-view countdown notifications.
            val builder = NotificationCompat.Builder(context, REFRESH_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setShowWhen(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOnlyAlertOnce(true).setGroup(COUNTDOWN_GROUP)
            // The time is formatted once, when the notification is built, so the shown "last
            // refresh" only changes when this is built and posted again.
            val text = String.format(
                context.getString(R.string.notification_last_refresh_at), DateTime.now().formatTime()
            )
            return builder.setContentText(text)
                .setContentTitle(context.getString(R.string.forground_refresh)).build()
        }

        fun buildCountdownNotification(
            moment: Moment, bitmap: Bitmap, isQuickView: Boolean = false
        ): Notification {
            val context = Utils.getApp()

            // The title carries the moment's date and time, and the same text goes into the extras
            // as "summary".
            val title = MomentTextBuilder(context).setMoment(moment).setShowDate(true)
                .setShowTime(true).build()
            val momentIntent = Intent(context, MomentActivity::class.java).apply {
                this.putExtra("id", moment.id)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            val momentPendingIntent = PendingIntent.getActivity(
                context, moment.id.toInt(), momentIntent, PendingIntentFlags.getFlags()
            )
            // Anyone reading the posted notification can recover the moment id and summary from
            // these extras.
            val extras = Bundle().apply {
                this.putLong("id", moment.id)
                this.putString("summary", title.toString())
            }

            // isQuickView true gives the countdown channel with COUNTDOWN_GROUP; false gives the
            // notification channel with NOTIFICATION_GROUP.
            val (channelId, groupKey) = if (isQuickView) {
                COUNTDOWN_CHANNEL_ID to COUNTDOWN_GROUP
            } else {
                NOTIFICATION_CHANNEL_ID to NOTIFICATION_GROUP
            }
            val notifyText = if (moment.note.isNullOrEmpty()) {
                moment.buildDisplayText(true, selectTime = true)
            } else {
                moment.note.toString()
            }

            // Ongoing with auto-cancel off, so the user can neither swipe it away nor clear it by
            // tapping; it goes only when cancelled by the moment id. Low priority applies where
            // channels do not exist.
            val builder =
                NotificationCompat.Builder(context, channelId).setSmallIcon(R.drawable.ic_stat_notify)
                    .setContentTitle(title).setContentText(notifyText)
                    .setContentIntent(momentPendingIntent).setVisibility(
                        NotificationCompat.VISIBILITY_PUBLIC
                    ).setGroup(groupKey).setAutoCancel(false).setStyle(
                        NotificationCompat.BigPictureStyle().bigPicture(bitmap)
                    ).setOnlyAlertOnce(true).setLargeIcon(bitmap).setGroupSummary(false).setOngoing(true)
                    .setShowWhen(false).setExtras(extras).setPriority(NotificationCompat.PRIORITY_LOW)
            return builder.build()
        }

        /**
         * Because isQuickView has a default and comes before listener, a caller that leaves it out
         * must pass listener as a named argument.
         */
        fun loadCountdownImage(
            moment: Moment, isQuickView: Boolean = false, listener: NotificationListener
        ) {
            GlideApp.with(Utils.getApp()).asBitmap()
                .load(getMomentImage(moment, Utils.getApp()))
                .placeholder(R.drawable.default_picture).error(R.drawable.default_picture)
                .centerCrop().override(300, 300)
                .into(CountdownNotificationTarget(moment, isQuickView, listener))
        }

        /**
         * Cancels id 99999 and each upcoming moment's id, but leaves the saved showNotification
         * flags unchanged.
         */
        fun cancelMomentNotifications(context: Context) {
            val notificationManager = NotificationManagerCompat.from(context)
            notificationManager.cancel(99999)
            // 取消时间标签通知
            WorkUtils.getUpcomingMoments().forEach {
                notificationManager.cancel(it.id.toInt())
            }
        }

        /**
         * Group keys bundle notifications that share them; quick-view countdowns and the refresh
         * notification share COUNTDOWN_GROUP.
         */
        const val COUNTDOWN_GROUP = "com.briverex.itime.notification.countdown"
        const val NOTIFICATION_GROUP = "com.briverex.itime.notification"

        /**
         * Reports only whether the app as a whole may post; a channel the user switched off still
         * reads as enabled here.
         */
        fun areNotificationsEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
        /**
         * 清理过时通知
         */
        fun cancelStaleNotifications(context: Context) {
            val notificationManager = NotificationManagerCompat.from(context)
            notificationManager.cancel(99999)
            // The membership test uses Moment's equals, so whether a moment counts as upcoming
            // depends on how Moment defines equality; each moment not found has its notification
            // cancelled.
            val upcomingMoments = WorkUtils.getUpcomingMoments()

            // 清理不在待提醒列表中的时刻对应的通知
            MomentRepository.getAllMoments().forEach { moment ->
                if (!upcomingMoments.contains(moment)) {
                    notificationManager.cancel(moment.id.toInt())
                }
            }
        }

        /**
         * The flag is cleared and saved before hasShownMoments is checked, so the moment just
         * dismissed no longer counts. Id 99999 is cancelled only when no moment is still shown.
         * The notification id is cancelled even when no saved moment matches.
         */
        fun cancelMomentNotification(context: Context, id: Long) {
            val notificationManager = NotificationManagerCompat.from(context)
            MomentRepository.getMomentById(id)?.let {
                it.showNotification = false
                MomentRepository.saveMoment(it)
            }
            notificationManager.cancel(id.toInt())
            if (!MomentRepository.hasShownMoments()) {
                notificationManager.cancel(99999)
            }
        }

        /**
         * Opens the system notification page for this app, found by package name.
         */
        fun openNotificationSettings(context: Context) {
            val intent = Intent().apply {
                this.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                this.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            }
            context.startActivity(intent)
        }

        @RequiresApi(Build.VERSION_CODES.O)
        fun getChannelSettingsIntent(context: Context, channelId: String): PendingIntent? {
            val intent = Intent().apply {
                this.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                this.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                this.putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
            }

            return PendingIntent.getActivity(
                context, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        /**
         * Builds an android.resource URI from the package name and the numeric id of R.raw.timer.
         */
        fun getResourceUri(context: Context): Uri {
            return Uri.parse("android.resource://${context.packageName}/${R.raw.timer}")
        }

        /**
         * With the default request code of 0, all callers share one PendingIntent unless they pass
         * different codes.
         */
        fun getMainActivityPendingIntent(context: Context, requestCode: Int = 0): PendingIntent {
            return PendingIntent.getActivity(
                context, requestCode, Intent(context, MainActivity::class.java), PendingIntentFlags.getFlags()
            )
        }

        @RequiresApi(Build.VERSION_CODES.O)
        fun createHideAction(context: Context, channelId: String): NotificationCompat.Action {
            return NotificationCompat.Action(
                R.drawable.ic_cog_outline, context.getString(R.string.hide_notification),
                getChannelSettingsIntent(context, channelId)
            )
        }

        /**
         * Builds a platform Notification.Action, not the compat type, so it fits framework
         * Notification builders.
         */
        fun createIgnoreAction(id: Long, context: Context): Notification.Action {
            return Notification.Action.Builder(
                R.drawable.anim_trash_outline, context.getString(R.string.ignore),
                createIgnorePendingIntent(id, context)
            ).build()
        }

        private fun createIgnorePendingIntent(id: Long, context: Context): PendingIntent {
            // AppService receives ACTION_IGNORE_COUNTDOWN with the moment id under the "id" extra;
            // the moment id is the request code, so each moment keeps its own pending intent.
            val ignoreIntent = Intent(context, AppService::class.java).apply {
                this.action = "ACTION_IGNORE_COUNTDOWN"
                this.putExtra("id", id)
            }

            return ShareHelper.createForegroundPendingIntent(context, id.toInt(), ignoreIntent)
        }

        /**
         * Reads the auto-notify preference and returns true when it has never been set.
         */
        fun isAutoNotifyEnabled(context: Context): Boolean {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            return sharedPreferences.getBoolean(context.getString(R.string.key_auto_notify), true)
        }
    }


    /**
     * Passed with a moment to loadNotificationImage and loadCountdownImage, which hand it to the
     * image targets.
     */
    interface NotificationListener {
        fun onNotificationCreated(notification: Notification)
    }
}
