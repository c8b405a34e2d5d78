package com.cleversolutions.adapters.ironsource;

import com.ironsource.mediationsdk.IronSource;

/**
 * IronSource LevelPlay interstitial.
 */
public final class IronSourceInterstitialAd extends IronSourceAd {

    @Override
    protected void prepareLoad() {
        IronSource.setLevelPlayInterstitialListener(this);
        IronSource.loadInterstitial();
    }

    @Override
    public boolean isReady() {
        return super.isReady() && IronSource.isInterstitialReady();
    }

    @Override
    protected void performShow() {
        if (!IronSource.isInterstitialReady()) {
            notifyShowError("Ad not ready");
            return;
        }
        // The SDK keeps one listener per format: the shown ad takes it back from any later load.
        IronSource.setLevelPlayInterstitialListener(this);
        IronSource.addImpressionDataListener(this);
        IronSource.showInterstitial();
    }
}
