/*
 * Applies a banner state change on the main thread. It first hides and detaches any old ad, then
 * either handles an error or installs the next ready ad. Installing clears loadInProgress and
 * releases a different current ad. It then marks the view as not loading, notifies the listener
 * and asks the view to refresh its display.
 */
package com.velvovik.internal.impl

import ads.AdError
import com.velvovik.adapters.bigo.CallbackRunnable
import com.velvovik.internal.content.BannerContent
import com.velvovik.sdk.base.MainThreadExecutor
import diagnostics.LogUtils

internal class BannerReadyTask(
    private val container: BannerViewBase,
    private val oldAd: BannerContent? = null,
    private val error: AdError? = null,
    private val destroyOld: Boolean = false,
    private val nextAd: BannerContent? = null,
) : Runnable {

    override fun run() {
        val adView = container

        // The old ad loses its view reference, and a CallbackRunnable with code 3 is posted for it
        // on a background thread.
        oldAd?.let {
            it.onContainerHidden(adView)
            it.adRef.viewRef = null
            MainThreadExecutor.postOnBackground(CallbackRunnable(it, 3))
        }

        if (error != null) {
            // When destroyOld is set, the error only triggers a new load; otherwise the listener
            // is told of it.
            if (destroyOld) {
                adView.loadNextAd()
            } else {
                adView.adListener?.onAdViewFailed(adView, error)
            }
            return
        }

        // Without a next ad, the current one is re-applied; with neither, the task ends.
        val readyAd = nextAd ?: adView.currentAd ?: return
        adView.loadInProgress.set(false)
        val currentAd = adView.currentAd

        if (currentAd != null && currentAd != readyAd) {
            // A replaced ad from the same agent is only cancelled, without the hidden callback or
            // background runnable.
            if (currentAd.agent == readyAd.agent) {
                currentAd.cancel()
                currentAd.adRef.viewRef = null
            } else {
                currentAd.onContainerHidden(adView)
                currentAd.adRef.viewRef = null
                MainThreadExecutor.postOnBackground(CallbackRunnable(currentAd, 3))
            }
        }

        adView.currentAd = readyAd
        adView.loading = false
        // Clears the bit with value 2 in the ad's state.
        readyAd.state = readyAd.state and 2.inv()

        try {
            adView.adListener?.onAdViewLoaded(adView)
        } catch (e: Throwable) {
            LogUtils.logError(e, "BannerView On Banner ready: ", e)
        }
        adView.refreshView()
    }
}
