// Adapter: the shrunk name org.joda.time.p0_2, a wrapper handing on to joda-time's Seconds.
package org.joda.time;

public final class p0_2 {
    private final Seconds seconds;

    private p0_2(Seconds seconds) {
        this.seconds = seconds;
    }

    public static p0_2 a1(ReadableInstant start, ReadableInstant end) {
        return new p0_2(Seconds.secondsBetween(start, end));
    }

    public int H0() {
        return seconds.getSeconds();
    }
}
