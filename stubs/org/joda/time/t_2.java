// Adapter: the shrunk name org.joda.time.t_2, a wrapper handing on to joda-time's LocalDate.
package org.joda.time;

public class t_2 {
    private final LocalDate date;

    public t_2() {
        date = new LocalDate();
    }

    public t_2(int year, int monthOfYear, int dayOfMonth) {
        date = new LocalDate(year, monthOfYear, dayOfMonth);
    }

    public static t_2 J0() {
        return new t_2();
    }

    public t_2 T0(int days) {
        LocalDate next = date.plusDays(days);
        return new t_2(next.getYear(), next.getMonthOfYear(), next.getDayOfMonth());
    }

    public c v1() {
        return new c(date.toDateTimeAtStartOfDay().getMillis());
    }

    public int getYear() {
        return date.getYear();
    }

    public int getMonthOfYear() {
        return date.getMonthOfYear();
    }

    public int getDayOfMonth() {
        return date.getDayOfMonth();
    }

    @Override
    public String toString() {
        return date.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof t_2 && date.equals(((t_2) other).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
