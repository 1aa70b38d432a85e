/*
 * Enum ContentAlignment with seven constants, TOP through SPACE_EVENLY.
 */
package app.form.filter;

public enum ContentAlignment {
    TOP,
    CENTER,
    BOTTOM,
    BASELINE,
    SPACE_BETWEEN,
    SPACE_AROUND,
    SPACE_EVENLY
}
