/*
 * Enum ComponentRole with ten constants, NONE first and AUTO last.
 */
package app.form.filter;

public enum ComponentRole {
    NONE,
    BUTTON,
    IMAGE,
    TEXT,
    EDIT_TEXT,
    HEADER,
    TAB_BAR,
    LIST,
    SELECT,
    AUTO
}
