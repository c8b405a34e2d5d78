/* Stand-in for AppLovin MAX: see com.applovin.sdk.AppLovinSdk. A show reports displayed, revenue, hidden. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public final class MaxInterstitialAd extends MaxLoader {
    /**
     * Ignores sdk and activity; MAX shows the ad in that activity.
     */
    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Activity activity) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        MaxAd shown = ad;
        ad = null;
        AppLovinSdk.post(() -> {
            if (display(shown)) listener.onAdHidden(shown);
        });
    }

    public void destroy() {
        ad = null;
        listener = null;
    }
}
