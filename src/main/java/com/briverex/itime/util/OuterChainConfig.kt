/*
 * Decides whether to show an external-link ad and opens it, using remote config values for the
 * on/off switch, the image and the URL, plus a stored timestamp of the last time the link was
 * opened. init must run first: it sets defaults from an XML resource, starts the remote config and
 * attaches a listener that activates each fetched config. shouldShowOuterChain combines the remote
 * switch with a three-day cooldown, and openOuterChain records the time, opens the URL and reports
 * the click.
 */
package com.briverex.itime.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.cconfig.listener.OnConfigStatusChangedListener
import com.briverex.itime.PreferenceDelegate
import com.briverex.itime.R
import org.joda.time.LocalDateTime
import java.util.Date

object OuterChainConfig {

    /**
     * Holds the epoch milliseconds of the last openOuterChain call, kept in preferences; -1 means
     * it has never been opened.
     */
    private var lastShowAdDate: Long by PreferenceDelegate(
        "show_outer_ad_date",
        -1L
    )

    class RemoteConfigListener : OnConfigStatusChangedListener {
        override fun onActiveComplete() {
            LogUtils.i("updateRemoteConfig", "new config actived")
            LogUtils.i("updateRemoteConfig", shouldShowOuterChain().toString())
            LogUtils.i("updateRemoteConfig", getOuterChainImage().toString())
            LogUtils.i("updateRemoteConfig", getOuterChainUrl().toString())
        }

        override fun onFetchComplete() {
            // Each fetched config is activated at once, and onActiveComplete then logs the values
            // now in force.
            UMRemoteConfig.getInstance().activeFetchConfig()
            LogUtils.i("updateRemoteConfig", "onFetchComplete")
        }

    }

    private fun configureRemoteConfig() {
        UMRemoteConfig.getInstance()
            .setConfigSettings(
                RemoteConfigSettings.Builder()
                    .setAutoUpdateModeEnabled(true)
                    .build()
            )

        UMRemoteConfig.getInstance()
            .setOnNewConfigfecthed(RemoteConfigListener())
    }

    const val showOuterChainKey = "ad_show_outer_chain"
    const val outerChainUrlKey = "ad_outer_chain_url"
    const val outerChainImageKey = "ad_outer_chain_image"
    const val imagesDirectory = "images"


    /**
     * Defaults are set before the remote config is started with the context, and the listener is
     * attached last.
     */
    fun init(context: Context) {
        UMRemoteConfig.getInstance().run {
            setDefaults(R.xml.cloud_config_parms)

            this.init(context)
            configureRemoteConfig()
        }
    }

    fun getOuterChainImage(): String? {
        return UMRemoteConfig.getInstance()
            .getConfigValue(outerChainImageKey)
    }

    fun getOuterChainUrl(): String? {
        return UMRemoteConfig.getInstance()
            .getConfigValue(outerChainUrlKey)
    }

    fun shouldShowOuterChain(): Boolean {
        val lastShowDate = LocalDateTime(lastShowAdDate)
        val today = LocalDateTime.now()
        // Boolean.parseBoolean gives true only for the text true in any letter case; null or any
        // other value gives false.
        val show = java.lang.Boolean.parseBoolean(
            UMRemoteConfig.getInstance()
                .getConfigValue(showOuterChainKey)
        )
        // no stored date yet, it's the first time to show
        if (lastShowAdDate == -1L) {
            return show
        } else {
            // stay hidden while the last show is still too recent
            return if (today.minusDays(3) < lastShowDate) {
                false
            } else {
                show
            }
        }
    }

    fun openOuterChain(url: String?) {
        // A null URL does nothing and leaves the cooldown untouched.
        if (url == null) return
        // The time is stored before the viewer is launched, so the cooldown starts even if the
        // launch itself fails.
        lastShowAdDate = Date().time
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        ActivityUtils.startActivity(intent)
        UmengEventUtils.reportClickOutLinkAd()
    }


}
