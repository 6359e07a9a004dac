// Adapter: the shrunk name org.joda.time.i, a wrapper handing on to joda-time's Duration.
package org.joda.time;

public final class i {
    private final Duration duration;

    public i(long millis) {
        duration = new Duration(millis);
    }

    public long H0() {
        return duration.getStandardSeconds();
    }

    public long P() {
        return duration.getMillis();
    }
}
