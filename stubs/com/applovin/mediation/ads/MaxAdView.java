/*
 * Stand-in for AppLovin MAX: see com.applovin.sdk.AppLovinSdk. A real View; once loaded it reports
 * its display (and revenue) when attached to a window.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public final class MaxAdView extends FrameLayout {
    public final MaxAdFormat format;
    public boolean autoRefresh = true;
    private final MaxLoader loader;

    public MaxAdView(String adUnitId, MaxAdFormat format, AppLovinSdk sdk, Activity activity) {
        super(activity);
        this.format = format;
        loader = new MaxLoader(adUnitId);
    }

    public void setListener(MaxAdViewAdListener listener) {
        loader.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        loader.setRevenueListener(listener);
    }

    /**
     * Ignores the key and value; MAX applies extra parameters to the ad view.
     */
    public void setExtraParameter(String key, String value) {
    }

    /**
     * Only clears the flag; MAX also stops its timed banner refresh.
     */
    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void loadAd() {
        loader.loadAd();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MaxAd ad = loader.ad;
        if (ad != null && loader.listener != null) loader.display(ad);
    }

    public void destroy() {
        loader.ad = null;
        loader.listener = null;
    }
}
