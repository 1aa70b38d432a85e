// Stand-in for the ad-mediation SDK (not served here): finds a network adapter; its start from a
// second process only logs.
package mediation;

import android.content.Context;
import android.util.Log;

public final class AdapterLoader {
    private final String network;

    private AdapterLoader(String network) {
        this.network = network;
    }

    public static AdapterLoader find(String network) {
        return new AdapterLoader(network);
    }

    public void initMainFromSecondProcess(Context context) {
        Log.i("AdMediation", network + " adapter started from process " + context.getApplicationInfo().processName);
    }
}
