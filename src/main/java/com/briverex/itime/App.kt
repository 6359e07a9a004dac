/*
 * Process-wide set-up: the base context gets the chosen language before anything else runs, then
 * onCreate sets up the shared helpers in a fixed order.
 */
package com.briverex.itime

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import com.blankj.utilcode.util.Utils
import com.briverex.itime.util.FontManager
import com.briverex.itime.util.LocaleHelper
import com.briverex.itime.util.NotificationUtils
import com.briverex.itime.util.OuterChainConfig
import com.briverex.itime.util.SystemLabelHelper

/**
 * The application: wraps its context in the chosen language and sets up fonts, notification
 * channels, system label names and the remote config. WorkManager is initialised on demand
 * through the Configuration.Provider.
 */
class App : Application(), Configuration.Provider {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleHelper.wrapContext(base))
    }

    override fun onCreate() {
        super.onCreate()
        // utilcode's own init provider comes with a manifest merge, which this build has none of
        Utils.init(this)
        // Placed after Utils.init, so these helpers, and the repositories that reach storage
        // through Utils.getApp(), find the application.
        FontManager.init(this)
        NotificationUtils.createNotificationChannels(this)
        SystemLabelHelper.refreshNames(this)
        OuterChainConfig.init(this)
    }

    /**
     * No custom worker factory or executor is given, so WorkManager uses its defaults when it
     * first asks for this configuration.
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
