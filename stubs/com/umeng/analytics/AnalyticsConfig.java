// Stand-in for the Umeng analytics SDK (not served): the channel is the manifest's
// <meta-data android:name="UMENG_CHANNEL">, or null when the app declares none.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AnalyticsConfig {

    private AnalyticsConfig() {
    }

    @SuppressWarnings("deprecation") // Bundle.get: the value may be a String or a number
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) return null;
            Object channel = metaData.get("UMENG_CHANNEL");
            return channel == null ? null : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
