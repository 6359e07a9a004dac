// Adapter: the shrunk name com.blankj.utilcode.util.c1_2, handing on to utilcode's ActivityUtils.finishActivity.
package com.blankj.utilcode.util;

import android.app.Activity;

public final class c1_2 {
    public static void u(Activity activity) {
        ActivityUtils.finishActivity(activity);
    }
}
