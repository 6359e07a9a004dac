// Adapter: the shrunk name org.joda.time.format.c, a wrapper handing on to joda-time's DateTimeFormatterBuilder.
package org.joda.time.format;

public final class c {
    private final DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder();

    public c() {
    }

    public c K(DateTimeParser parser) {
        builder.appendOptional(parser);
        return this;
    }

    public b_2 u0() {
        return new b_2(builder.toFormatter());
    }
}
