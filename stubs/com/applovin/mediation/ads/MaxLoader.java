/*
 * Stand-in for AppLovin MAX: see com.applovin.sdk.AppLovinSdk. Loads one MaxAd for an ad unit and
 * reports its display: displayed then revenue paid, or the display error.
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

class MaxLoader {
    final String adUnitId;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    MaxAd ad;

    MaxLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public boolean isReady() {
        return ad != null;
    }

    public void loadAd() {
        ad = null;
        AppLovinSdk.post(() -> {
            // Without a listener the load is dropped and no ad kept; MAX loads either way.
            if (listener == null) return;
            Integer error = AppLovinSdk.loadErrorCode;
            if (error != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError(error, "Load failed"));
            } else {
                ad = new MaxAd(AppLovinSdk.creativeId, AppLovinSdk.revenue);
                listener.onAdLoaded(ad);
            }
        });
    }

    /** False when the display failed. */
    boolean display(MaxAd shown) {
        Integer error = AppLovinSdk.displayErrorCode;
        if (error != null) {
            listener.onAdDisplayFailed(shown, new MaxError(error, "Display failed"));
            return false;
        }
        listener.onAdDisplayed(shown);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
        return true;
    }
}
