/*
 * Holds one shared static instance, created once when the class loads.
 */
package app.ui2;

public abstract class AppConstants {
    public static final com.facebook.login.n_2 config = new com.facebook.login.n_2(5);
}
