// Stand-in for the ad-mediation SDK's AdMob adapter (not served here): loads one app-open ad and keeps it in m.
package com.velvovik.adapters.admob;

import android.app.Activity;
import com.google.android.gms.ads.appopen.AppOpenAd;
import handlers.AppOpenLoadHandler;

public final class c_2 {
    /** the loaded ad, until it is shown */
    public AppOpenAd m;

    public void e(Activity activity, AppOpenLoadHandler callback) {
        m = new AppOpenAd();
        if (callback != null) {
            callback.onLoaded(activity);
        }
    }
}
