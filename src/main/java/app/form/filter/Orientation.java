/*
 * Enum Orientation with two constants: HORIZONTAL and VERTICAL.
 */
package app.form.filter;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
