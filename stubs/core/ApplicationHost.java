// Stand-in for the ad-mediation SDK (not served here): marks the application that hosts it.
package core;

public interface ApplicationHost {
}
