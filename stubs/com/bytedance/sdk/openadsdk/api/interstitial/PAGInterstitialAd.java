/* Stand-in for the Pangle SDK: see init.PAGSdk. A show reports showed, then dismissed. */
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGBaseAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public final class PAGInterstitialAd extends PAGBaseAd {
    private PAGInterstitialAdInteractionListener listener;

    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        PAGSdk.load(slotId, new PAGInterstitialAd(), listener);
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored here; Pangle presents the ad from it.
     */
    public void show(Activity activity) {
        PAGInterstitialAdInteractionListener target = listener;
        PAGSdk.post(() -> {
            target.onAdShowed();
            target.onAdDismissed();
        });
    }
}
