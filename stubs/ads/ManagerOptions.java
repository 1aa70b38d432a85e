// Stand-in for the ad-mediation SDK (not served here): a manager's settings; the stand-in serves no ads, so
// test devices change nothing.
package ads;

import listeners.AdLoadListener;

public final class ManagerOptions {
    public void addTestDevices(AdLoadListener devices) {
    }
}
