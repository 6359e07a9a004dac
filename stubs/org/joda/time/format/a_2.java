// Adapter: the shrunk name org.joda.time.format.a_2, handing on to joda-time's DateTimeFormat.
package org.joda.time.format;

public final class a_2 {
    public static b_2 f(String pattern) {
        return new b_2(DateTimeFormat.forPattern(pattern));
    }

    public static b_2 o() {
        return new b_2(DateTimeFormat.mediumDate());
    }
}
