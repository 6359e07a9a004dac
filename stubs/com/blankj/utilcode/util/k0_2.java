// Adapter: the shrunk name com.blankj.utilcode.util.k0_2, handing on to utilcode's LogUtils.
package com.blankj.utilcode.util;

public final class k0_2 {
    public static void l(Object... contents) {
        LogUtils.d(contents);
    }

    public static void F(Object... contents) {
        LogUtils.i(contents);
    }
}
