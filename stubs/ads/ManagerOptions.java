// Stand-in for the ad-mediation SDK (not served here): a manager's settings, with its test devices.
package ads;

import java.util.ArrayList;
import java.util.List;
import listeners.AdLoadListener;

public final class ManagerOptions {
    private final List<AdLoadListener> testDevices = new ArrayList<>();

    public void addTestDevices(AdLoadListener devices) {
        testDevices.add(devices);
    }
}
