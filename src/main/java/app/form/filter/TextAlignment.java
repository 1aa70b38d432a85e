/*
 * Enum TextAlignment with three constants: START, CENTER and END.
 */
package app.form.filter;

public enum TextAlignment {
    START,
    CENTER,
    END
}
