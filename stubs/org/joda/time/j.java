// Adapter: the shrunk name org.joda.time.j, a wrapper handing on to joda-time's Days.
package org.joda.time;

public final class j {
    private final Days days;

    private j(Days days) {
        this.days = days;
    }

    public static j H0(ReadableInstant start, ReadableInstant end) {
        return new j(Days.daysBetween(start, end));
    }

    public int M0() {
        return days.getDays();
    }
}
