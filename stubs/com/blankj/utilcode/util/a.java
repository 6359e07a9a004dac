// Adapter: the shrunk name com.blankj.utilcode.util.a, handing on to utilcode's Utils.getApp().
package com.blankj.utilcode.util;

import android.app.Application;

public final class a {
    public static Application P() {
        return Utils.getApp();
    }
}
