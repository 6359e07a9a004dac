// Adapter: the shrunk name com.nlf.calendar.g_2, handing on to lunar-java's Lunar.
package com.nlf.calendar;

public class g_2 extends Lunar {
    public g_2(int lunarYear, int lunarMonth, int lunarDay) {
        super(lunarYear, lunarMonth, lunarDay);
    }

    public Solar g2() {
        return getSolar();
    }
}
