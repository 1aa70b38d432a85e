// Stand-in for the ad-mediation SDK (not served here): the app-open ad's content callback; logs what it is told.
package listeners;

import android.util.Log;

public class AppOpenContentCallback {
    public void onShown() {
        Log.i("AppOpenAd", "content shown");
    }

    public void onShowFailed(String error) {
        Log.w("AppOpenAd", "content not shown: " + error);
    }
}
