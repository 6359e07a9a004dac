// Adapter: the shrunk name org.joda.time.t, a second name for joda-time's LocalDate (see t_2).
package org.joda.time;

public final class t extends t_2 {
    public t(int year, int monthOfYear, int dayOfMonth) {
        super(year, monthOfYear, dayOfMonth);
    }
}
