// Adapter: the shrunk name com.nlf.calendar.util.c, handing on to lunar-java's LunarUtil tables.
package com.nlf.calendar.util;

public final class c {
    // LunarUtil's tables hold "{n.one}"-style keys until I18n is first loaded (lunar-java 1.6),
    // which fills them in place; load it before the tables are read.
    static {
        com.nlf.calendar.I18n.init();
    }

    public static final String[] G = LunarUtil.NUMBER;
    public static final String[] K = LunarUtil.DAY;
}
