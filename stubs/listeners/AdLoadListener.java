// Stand-in for the ad-mediation SDK (not served here): the test devices the app hands to a manager's settings.
package listeners;

public final class AdLoadListener {
}
