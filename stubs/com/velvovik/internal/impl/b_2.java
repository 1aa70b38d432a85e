// Stand-in for the ad-mediation SDK (not served here): the app-open ad handler of one manager.
package com.velvovik.internal.impl;

import ads.MediationManager;
import android.app.Activity;
import android.util.Log;
import handlers.AppOpenLoadHandler;
import listeners.AppOpenContentCallback;

public final class b_2 {
    public final String managerId;
    /** the manager */
    public MediationManager b;
    /** the loaded ad's adapter, or null before the first load */
    public Object c;
    /** the activity of the last load */
    public Activity d;
    /** the load callback kept until an adapter exists */
    public AppOpenLoadHandler f;
    /** the app's content callback */
    public AppOpenContentCallback g;

    public b_2(String managerId) {
        this.managerId = managerId;
    }

    /** The ad could not be shown. */
    public void e(String error) {
        Log.w("AppOpenAd", "not shown: " + error);
        if (g != null) {
            g.onShowFailed(error);
        }
    }
}
