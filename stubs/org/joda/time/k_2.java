// Adapter: the shrunk name org.joda.time.k_2, a wrapper handing on to joda-time's Interval.
package org.joda.time;

public final class k_2 {
    private final Interval interval;

    public k_2(ReadableInstant start, ReadableInstant end) {
        interval = new Interval(start, end);
    }

    public i Q0() {
        return new i(interval.toDurationMillis());
    }
}
