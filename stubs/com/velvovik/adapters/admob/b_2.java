// Stand-in for the ad-mediation SDK's AdMob adapter (not served here): passes the ad's show to the app's callback.
package com.velvovik.adapters.admob;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class b_2 extends FullScreenContentCallback {
    private final com.velvovik.internal.impl.b_2 handler;

    public b_2(com.velvovik.internal.impl.b_2 handler, c_2 adapter) {
        this.handler = handler;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (handler.g != null) {
            handler.g.onShown();
        }
    }
}
