// Stand-in for the AdMob SDK (not served here): what a fullscreen ad tells while it shows.
package com.google.android.gms.ads;

/**
 * AdMob's class also has dismissed, show-failed, impression and click callbacks.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }
}
