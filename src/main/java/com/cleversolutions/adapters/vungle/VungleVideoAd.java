package com.cleversolutions.adapters.vungle;

/**
 * Vungle video: a video watched to the end ends the content.
 */
public final class VungleVideoAd extends VungleInterstitialAd {

    public VungleVideoAd(String placement, String bidId) {
        super(placement, bidId);
    }

    @Override
    public void onAdRewarded(String placementId) {
        notifyContentEnded();
    }
}
