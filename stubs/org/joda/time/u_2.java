// Adapter: the shrunk name org.joda.time.u_2, a wrapper handing on to joda-time's LocalDateTime.
package org.joda.time;

public final class u_2 implements Comparable<u_2> {
    private final LocalDateTime dateTime;

    public u_2(long millis) {
        dateTime = new LocalDateTime(millis);
    }

    private u_2(LocalDateTime dateTime) {
        this.dateTime = dateTime;
    }

    public static u_2 a1() {
        return new u_2(LocalDateTime.now());
    }

    public u_2 J0(int days) {
        return new u_2(dateTime.minusDays(days));
    }

    @Override
    public int compareTo(u_2 other) {
        return dateTime.compareTo(other.dateTime);
    }
}
