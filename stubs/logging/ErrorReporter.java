// Stand-in for the ad-mediation SDK's error reporter (not served here): logs the error.
package logging;

import android.util.Log;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable error, String message, Throwable cause) {
        Log.e("AdMediation", message + error, cause);
    }
}
