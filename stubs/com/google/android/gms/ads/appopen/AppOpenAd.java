// Stand-in for the AdMob SDK's app-open ad (not served here; an ad service, not rebuilt): a loaded ad that,
// shown, logs it and tells its content callback as an ad would.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.util.Log;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AppOpenAd {
    private FullScreenContentCallback contentCallback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    public void setOnPaidEventListener(Object listener) {
    }

    public void setImmersiveMode(boolean immersiveMode) {
    }

    /**
     * Draws nothing, unlike AdMob, which shows the ad fullscreen.
     */
    public void show(Activity activity) {
        Log.i("AppOpenAd", "app-open ad shown over " + activity.getClass().getSimpleName());
        if (contentCallback != null) {
            contentCallback.onAdShowedFullScreenContent();
        }
    }
}
