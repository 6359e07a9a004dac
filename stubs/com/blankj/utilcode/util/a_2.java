// Adapter: the shrunk name com.blankj.utilcode.util.a_2, handing on to utilcode's ActivityUtils.startActivity.
package com.blankj.utilcode.util;

import android.content.Intent;

public final class a_2 {
    public static boolean O0(Intent intent) {
        return ActivityUtils.startActivity(intent);
    }
}
