/*
 * Subclasses the SDK banner view. It finds its activity through the context service and copies
 * itself with the same size and placement. While a flag is set, it reports itself as not visible.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import com.velvovik.internal.services.AndroidContextService
import com.velvovik.mediation.ContextService
import com.ironsource.mediationsdk.IronSourceBannerLayout

internal class BannerLayout(context: Context?, val contextService: ContextService)
    : IronSourceBannerLayout(context) {

    /**
     * The banner agent sets this to true on each impression, and nothing in this class clears it.
     */
    var flagToDisableAutoRefreshByISMediation = false

    override fun getActivity(): Activity? = (contextService as AndroidContextService).findActivity()

    override fun b() = BannerLayout(context, contextService).apply {
        setBannerSize(this@BannerLayout.size)
        placementName = this@BannerLayout.placementName
    }

    // Reports the banner as not visible while the flag is set
    override fun getGlobalVisibleRect(r: Rect?, globalOffset: Point?)
            = !flagToDisableAutoRefreshByISMediation && super.getGlobalVisibleRect(r, globalOffset)
}
