/*
 * Enum Side with four constants: LEFT, TOP, RIGHT and BOTTOM.
 */
package app.form.filter;

public enum Side {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
