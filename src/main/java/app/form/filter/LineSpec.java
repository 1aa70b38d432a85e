/*
 * Holds one LineModel, the line field, as a SpanNode subtype.
 */
package app.form.filter;

public final class LineSpec extends SpanNode {
    public final LineModel line;

    public LineSpec(LineModel line) {
        this.line = line;
    }
}
