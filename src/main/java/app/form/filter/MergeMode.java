/*
 * Enum MergeMode with three constants: DEFAULT, MERGE and EXCLUDE.
 */
package app.form.filter;

public enum MergeMode {
    DEFAULT,
    MERGE,
    EXCLUDE
}
