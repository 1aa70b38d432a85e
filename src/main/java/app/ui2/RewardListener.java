/*
 * Serves as both an ad reward listener and a SizeSource over one untyped target.
 * onUserEarnedReward forwards the reward to the target's callback, and kind decides which handler
 * type the target is cast to. awaitFirst instead treats the same target as a SizeStateHolder. Each
 * call therefore needs a target of the matching runtime type, or the cast throws
 * ClassCastException.
 */
package app.ui2;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import interstitial.InterstitialAdHandler;
import kotlinx.coroutines.flow.FlowKt;
import mediation.MediationAdHandler;
import request.SizeContinuation;
import rewarded.RewardedAdHandler;
import sizing.SizeSource;
import flows.SelectorFlow;

public final class RewardListener implements SizeSource, OnUserEarnedRewardListener {
    // Selects which holder's callback receives the reward.
    public final int kind;
    public final Object target;

    public RewardListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object awaitFirst(SizeContinuation continuation) {
        // Reads the first value from the holder's sizeFlow that SelectorFlow in mode 1 accepts.
        return FlowKt.first(new SelectorFlow(((SizeStateHolder) this.target).sizeFlow, 1), continuation);
    }

    @Override
    public void onUserEarnedReward(RewardItem it) {
        // Kind 1 casts the target to RewardedAdHandler, kind 2 to InterstitialAdHandler, and any
        // other value to MediationAdHandler. The RewardItem itself is never read.
        switch (this.kind) {
            case 1:
                ((RewardedAdHandler) this.target).callback.onUserEarnedReward();
                break;
            case 2:
                ((InterstitialAdHandler) this.target).callback.onUserEarnedReward();
                break;
            default:
                ((MediationAdHandler) this.target).callback.onUserEarnedReward();
                break;
        }
    }
}
