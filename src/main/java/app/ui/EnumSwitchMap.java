/*
 * Empty abstract class with no members beyond its type declaration.
 */
package app.ui;

public abstract class EnumSwitchMap {
}
