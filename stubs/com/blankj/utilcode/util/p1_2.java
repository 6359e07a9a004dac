// Adapter: the shrunk name com.blankj.utilcode.util.p1_2, handing on to utilcode's Utils.getApp().
package com.blankj.utilcode.util;

import android.app.Application;

public final class p1_2 {
    public static Application a() {
        return Utils.getApp();
    }
}
