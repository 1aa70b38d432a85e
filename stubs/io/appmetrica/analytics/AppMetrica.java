// Stand-in for the AppMetrica analytics SDK (not served here): logs each call under the tag "AppMetrica".
package io.appmetrica.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Every call only logs; AppMetrica would send it.
 */
public final class AppMetrica {
    private static final String TAG = "AppMetrica";

    private AppMetrica() {
    }

    public static void activate(Context context, AppMetricaConfig config) {
        Log.i(TAG, "activate " + config.apiKey + " for " + context.getPackageName());
    }

    public static void reportEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static void reportEvent(String eventName, String jsonValue) {
        Log.i(TAG, "event " + eventName + " " + jsonValue);
    }

    public static void reportError(String message, Throwable error) {
        Log.e(TAG, "error " + message, error);
    }
}
