// Adapter: the shrunk name org.joda.time.c, handing on to joda-time's DateTime.
package org.joda.time;

import org.joda.time.base.BaseDateTime;

public final class c extends BaseDateTime {
    public c() {
        super();
    }

    public c(long millis) {
        super(millis);
    }

    public c(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minuteOfHour) {
        super(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour, 0, 0);
    }

    private c(DateTime dateTime) {
        super(dateTime.getMillis(), dateTime.getChronology());
    }

    public static c m1() {
        return new c();
    }

    public long f() {
        return getMillis();
    }

    public c F1(int days) {
        return new c(toDateTime(getChronology()).plusDays(days));
    }

    public c B1(int days) {
        return new c(toDateTime(getChronology()).plusDays(days));
    }

    public c G1(int months) {
        return new c(toDateTime(getChronology()).plusMonths(months));
    }

    public c J1(int years) {
        return new c(toDateTime(getChronology()).plusYears(years));
    }

    public int c0() {
        return getDayOfWeek();
    }

    public t_2 O1() {
        return new t_2(getYear(), getMonthOfYear(), getDayOfMonth());
    }

    public boolean B(ReadableInstant other) {
        return isBefore(other);
    }

    public String p1(String pattern) {
        return toString(pattern);
    }
}
