/*
 * Enum Spinner with four constants: LIGHT, MEDIUM, REGULAR and BOLD.
 */
package app.form.filter;

public enum Spinner {
    LIGHT,
    MEDIUM,
    REGULAR,
    BOLD
}
