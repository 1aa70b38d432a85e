/*
 * Holds one SpanModel, the span field, as a SpanNode subtype.
 */
package app.form.filter;

public final class SpanSpec extends SpanNode {
    public final SpanModel span;

    public SpanSpec(SpanModel span) {
        this.span = span;
    }
}
