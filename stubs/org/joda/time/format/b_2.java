// Adapter: the shrunk name org.joda.time.format.b_2, a wrapper handing on to joda-time's DateTimeFormatter.
package org.joda.time.format;

import java.util.Locale;
import org.joda.time.LocalDate;
import org.joda.time.ReadableInstant;
import org.joda.time.t_2;

public final class b_2 {
    private final DateTimeFormatter formatter;

    b_2(DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    public DateTimeParser e() {
        return formatter.getParser();
    }

    public b_2 O(int defaultYear) {
        return new b_2(formatter.withDefaultYear(defaultYear));
    }

    public t_2 p(String text) {
        LocalDate date = formatter.parseLocalDate(text);
        return new t_2(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
    }

    public b_2 P(Locale locale) {
        return new b_2(formatter.withLocale(locale));
    }

    public String v(ReadableInstant instant) {
        return formatter.print(instant);
    }
}
