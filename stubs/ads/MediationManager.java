// Stand-in for the ad-mediation SDK (not served here): what the app asks of an ad manager.
package ads;

public interface MediationManager {
    String managerId();

    ManagerOptions adSettings();

    boolean isFullscreenAdVisible();
}
