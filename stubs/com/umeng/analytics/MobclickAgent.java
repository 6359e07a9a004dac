// Stand-in for the Umeng analytics SDK (not served): there is no analytics server here, so each
// event and its values are written to the Android log under the tag "MobclickAgent".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {

    public static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, eventId + " " + map);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, eventId);
    }
}
