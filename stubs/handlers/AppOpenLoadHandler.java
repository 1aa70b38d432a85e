// Stand-in for the ad-mediation SDK (not served here): the app-open ad's load callback; logs the load.
package handlers;

import android.app.Activity;
import android.util.Log;

public final class AppOpenLoadHandler {
    public AppOpenLoadHandler(int kind) {
    }

    public void onLoaded(Activity activity) {
        Log.i("AppOpenAd", "app-open ad loaded for " + activity.getClass().getSimpleName());
    }
}
