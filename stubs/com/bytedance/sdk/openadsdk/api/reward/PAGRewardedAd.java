/* Stand-in for the Pangle SDK: see init.PAGSdk. A show reports showed, the reward, then dismissed. */
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGBaseAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public final class PAGRewardedAd extends PAGBaseAd {
    private PAGRewardedAdInteractionListener listener;

    public static void loadAd(String slotId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        PAGSdk.load(slotId, new PAGRewardedAd(), listener);
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored here; Pangle presents the ad from it.
     */
    public void show(Activity activity) {
        PAGRewardedAdInteractionListener target = listener;
        PAGSdk.post(() -> {
            target.onAdShowed();
            target.onUserEarnedReward(new PAGRewardItem());
            target.onAdDismissed();
        });
    }
}
