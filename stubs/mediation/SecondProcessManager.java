// Stand-in for the ad-mediation SDK (not served here): the light manager of a second process, which shows no ads.
package mediation;

import ads.ManagerOptions;
import ads.MediationManager;
import events.EventSource;

public final class SecondProcessManager implements MediationManager {
    public String managerId;
    public EventSource events;
    private final ManagerOptions options = new ManagerOptions();

    @Override
    public String managerId() {
        return managerId;
    }

    @Override
    public ManagerOptions adSettings() {
        return options;
    }

    @Override
    public boolean isFullscreenAdVisible() {
        return false;
    }
}
