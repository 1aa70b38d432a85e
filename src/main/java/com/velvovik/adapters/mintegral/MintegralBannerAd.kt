/*
 * Banner agent whose constructor fixes the mode and what request holds. Mode 0 uses a Mintegral
 * MBBannerView loaded from a bid, and mode 1 uses a y_2 loaded from ad markup. requestAd defers to
 * onRequestMainThread, which builds the ad, stores it in ad and starts the load. The SDK callbacks
 * then report loaded, failed, impression and click to AdBase. getView, isAdCached and disposeAd
 * branch on mode because ad and bannerView hold different types in each mode.
 */
package com.velvovik.adapters.mintegral

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.AdBase
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds
import com.vungle.ads.B
import com.vungle.ads.J_2
import com.vungle.ads.N_2
import com.vungle.ads.O_2
import com.vungle.ads.l1_2
import com.vungle.ads.y_2
import util.parcError
import vungleadapter.reportVungleLoadError
import java.io.Serializable

/**
 * Banner agent: mode 0 loads a Mintegral bid, mode 1 loads a Vungle bid.
 */
class MintegralBannerAd : AdBase, BannerAdListener, O_2 {

    /**
     * Holds the MBBannerView in mode 0 and the y_2 in mode 1; it is null before a request and
     * after disposeAd.
     */
    var ad: Any? = null

    /**
     * Set only by the constructors, to 0 or 1.
     */
    val mode: Int

    /**
     * MBridgeIds in mode 0 and the ad markup String in mode 1; onRequestMainThread casts it
     * according to mode.
     */
    val request: Serializable

    // Requested BannerSize for Mintegral, loaded banner view for Vungle
    var bannerView: Any? = null

    constructor(ids: MBridgeIds, mbSize: BannerSize) : super(ids.unitId) {
        mode = 0
        request = ids
        bannerView = mbSize
        setWaitForPayments(true)
    }

    constructor(id: String, adMarkup: String) : super(id) {
        mode = 1
        request = adMarkup
        setWaitForPayments(true)
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onCloseBanner(ids: MBridgeIds?) {}

    /**
     * Pairs with showFullScreen: the base refresh timer is paused while the banner's fullscreen is
     * open and resumed when it closes.
     */
    override fun closeFullScreen(p0: MBridgeIds?) {
        setRefreshTimerPause(false)
    }

    override fun showFullScreen(p0: MBridgeIds?) {
        setRefreshTimerPause(true)
    }

    override fun onLeaveApp(ids: MBridgeIds?) {}

    override fun onRequestMainThread() {
        when (mode) {
            0 -> {
                val context = context
                val view = MBBannerView(context)
                view.visibility = View.GONE
                val ids = request as MBridgeIds
                val size = bannerView as BannerSize
                view.init(size, ids.placementId, ids.unitId)
                view.setRefreshTime(0)
                view.setAllowShowCloseBtn(false)
                view.setBannerAdListener(this)
                // Dimensions are in dp and converted to pixels and truncated; for example, a
                // 320x50 size at density 2.75 gives 880x137.
                val density = context.resources.displayMetrics.density
                view.layoutParams = ViewGroup.LayoutParams(
                    (size.width * density).toInt(),
                    (size.height * density).toInt()
                )
                // Stored before loadFromBid so that onLoadSuccessed can read the creative id from
                // this view.
                this.ad = view
                view.loadFromBid(ids.bidToken)
            }
            else -> {
                val sizeId = sizeId
                // sizeId 1 and 2 select the two larger B constants, and any other value falls back
                // to B.BANNER.
                val adSize = if (sizeId == 1) {
                    B.BANNER_LEADERBOARD
                } else if (sizeId == 2) {
                    B.VUNGLE_MREC
                } else {
                    B.BANNER
                }
                val ad = y_2(context, placementId, adSize)
                ad.setAdListener(this)
                ad.load(request as String)
                this.ad = ad
            }
        }
    }

    override fun onDestroyMainThread(target: Any) {
        when (mode) {
            0 -> {
                // Only mode 0 runs the base cleanup before releasing the Mintegral view; mode 1
                // only calls finishAd.
                super.onDestroyMainThread(target)
                (target as? MBBannerView)?.release()
            }
            else -> (target as? y_2)?.finishAd()
        }
    }

    override fun onLoadFailed(ids: MBridgeIds?, errorMsg: String?) {
        // parcError yields a pair whose second element is passed as the message and whose first is
        // passed as the code.
        val error = errorMsg.parcError()
        onAdFailedToLoad(error.second, error.first)
    }

    override fun onLoadSuccessed(ids: MBridgeIds?) {
        setCreativeIdentifier((ad as MBBannerView?)?.creativeIdWithUnitId)
        onAdLoaded()
    }

    /**
     * In mode 1 the view is the one that onAdLoaded(N_2) placed in bannerView, so it stays null
     * until that callback succeeds.
     */
    override fun getView(): View? {
        return when (mode) {
            0 -> ad as MBBannerView?
            else -> bannerView as J_2?
        }
    }

    override fun isAdCached(): Boolean {
        return when (mode) {
            // Mode 1 also requires the y_2 object to exist; mode 0 relies on the base check alone.
            1 -> (ad as y_2?) != null && super.isAdCached()
            else -> super.isAdCached()
        }
    }

    /**
     * The load only counts if both the stored object and its bannerView are present; otherwise the
     * callback returns without reporting either success or failure.
     */
    override fun onAdLoaded(betweenNetworkAdInfo: N_2) {
        val ad = ad as y_2?
        if (ad != null) {
            val view = ad.bannerView
            if (view != null) {
                view.layoutParams = createLayoutParams()
                view.gravity = Gravity.CENTER
                bannerView = view
                setCreativeIdentifier(betweenNetworkAdInfo.creativeId)
                onAdLoaded()
            }
        }
    }

    override fun onAdFailedToLoad(
        betweenNetworkAdInfo: N_2,
        adError: l1_2
    ) {
        reportVungleLoadError(adError)
    }

    override fun onAdFailedToPlay(betweenNetworkAdInfo: N_2, adError: l1_2) {
        // A play failure is reported through the same load-error path.
        onAdFailedToLoad(betweenNetworkAdInfo, adError)
    }

    override fun onAdImpression(betweenNetworkAdInfo: N_2) {
        // Each impression triggers one revenue report, with no arguments.
        onAdRevenuePaid()
    }

    override fun onAdClicked(betweenNetworkAdInfo: N_2) {
        onAdClicked()
    }

    override fun onAdStart(betweenNetworkAdInfo: N_2) {}

    override fun onAdEnd(betweenNetworkAdInfo: N_2) {}

    override fun onAdLeftApplication(betweenNetworkAdInfo: N_2) {}

    override fun disposeAd() {
        // Base disposal runs first in both modes; only mode 1 clears bannerView, so in mode 0 the
        // requested BannerSize survives for a later request.
        super.disposeAd()
        when (mode) {
            0 -> {
                destroyMainThread(ad as MBBannerView?)
                this.ad = null
            }
            else -> {
                destroyMainThread(ad as y_2?)
                this.ad = null
                bannerView = null
            }
        }
    }
}
