// Stand-in for the ad-mediation SDK (not served here; an ad service, not rebuilt): the manager of one id.
// It registers itself in n_2.v under its id, and shows no fullscreen ads of its own.
package com.velvovik.internal.impl;

import ads.ManagerOptions;
import ads.MediationManager;
import android.util.Log;
import com.velvovik.internal.services.n_2;
import java.lang.ref.WeakReference;

public final class i implements MediationManager {
    public final g_2 request;

    public i(g_2 request) {
        this.request = request;
        n_2.v.put(request.b, new WeakReference<>(this));
        Log.i("AdMediation", "manager " + request.b + " built for ad type mask " + request.d);
    }

    @Override
    public String managerId() {
        return request.b;
    }

    @Override
    public ManagerOptions adSettings() {
        return request.f;
    }

    @Override
    public boolean isFullscreenAdVisible() {
        return false;
    }
}
