// Adapter: the shrunk name com.nlf.calendar.j_2, a wrapper handing on to lunar-java's LunarYear (and LunarMonth).
package com.nlf.calendar;

public final class j_2 {
    private final LunarYear year;

    public j_2(int year) {
        this.year = new LunarYear(year);
    }

    private j_2(LunarYear year) {
        this.year = year;
    }

    public static j_2 c(int year) {
        return new j_2(LunarYear.fromYear(year));
    }

    /** The month (negative for a leap month), or null when the year has no such month. */
    public Month r(int lunarMonth) {
        LunarMonth month = year.getMonth(lunarMonth);
        return month == null ? null : new Month(month);
    }

    /** The month adapter, handing on to lunar-java's LunarMonth. */
    public static final class Month {
        private final LunarMonth month;

        Month(LunarMonth month) {
            this.month = month;
        }

        public int h() {
            return month.getMonth();
        }

        public int b() {
            return month.getDayCount();
        }
    }
}
