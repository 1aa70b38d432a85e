// Stand-in for the ad-mediation SDK's debug log (not served here).
package debug;

import android.util.Log;

public final class AdLog {
    private AdLog() {
    }

    public static void print(int priority, String tag, String message) {
        Log.println(priority, "AdMediation", tag + message);
    }
}
