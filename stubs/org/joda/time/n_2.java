// Adapter: the shrunk name org.joda.time.n_2, a second wrapper handing on to joda-time's Days.
package org.joda.time;

public final class n_2 {
    private final Days days;

    private n_2(Days days) {
        this.days = days;
    }

    public static n_2 J0(ReadableInstant start, ReadableInstant end) {
        return new n_2(Days.daysBetween(start, end));
    }

    public int H0() {
        return days.getDays();
    }
}
