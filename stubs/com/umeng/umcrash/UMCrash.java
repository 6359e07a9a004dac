// Stand-in for the Umeng crash/APM SDK (not served): a custom log is written to the Android log
// under the tag "UMCrash" instead of being reported.
package com.umeng.umcrash;

import android.util.Log;

public final class UMCrash {

    public static final String TAG = "UMCrash";

    private UMCrash() {
    }

    public static void generateCustomLog(String message, String type) {
        Log.w(TAG, type + ": " + message);
    }
}
