// Adapter: the shrunk name com.nlf.calendar.util.c, handing on to lunar-java's LunarUtil tables.
package com.nlf.calendar.util;

public final class c {
    public static final String[] G = LunarUtil.NUMBER;
    public static final String[] K = LunarUtil.DAY;
}
