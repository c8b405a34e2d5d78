package com.cleversolutions.adapters.ironsource;

import com.ironsource.mediationsdk.IronSource;

/**
 * IronSource LevelPlay rewarded video, loaded manually.
 */
public final class IronSourceRewardedAd extends IronSourceAd {

    @Override
    protected void prepareLoad() {
        IronSource.setLevelPlayRewardedVideoManualListener(this);
        IronSource.loadRewardedVideo();
    }

    @Override
    public boolean isReady() {
        return super.isReady() && IronSource.isRewardedVideoAvailable();
    }

    @Override
    protected void performShow() {
        if (!IronSource.isRewardedVideoAvailable()) {
            notifyShowError("Ad not ready");
            return;
        }
        // The SDK keeps one listener per format: the shown ad takes it back from any later load.
        IronSource.setLevelPlayRewardedVideoManualListener(this);
        IronSource.addImpressionDataListener(this);
        IronSource.showRewardedVideo();
    }
}
