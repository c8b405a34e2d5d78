/*
 * Loads and shows an AppLovin MAX interstitial, using the shared listener logic of
 * AppLovinMaxBaseAdapter.
 */
package com.cleversolutions.adapters.applovin;

import com.applovin.mediation.ads.MaxInterstitialAd;

public final class AppLovinInterstitialAdapter extends AppLovinMaxBaseAdapter {
    private MaxInterstitialAd interstitialAd;

    public AppLovinInterstitialAdapter(AppLovinBidAdapter unit) {
        super(unit);
    }

    @Override
    protected void prepareLoad() {
        MaxInterstitialAd ad = new MaxInterstitialAd(getAdUnit().getAdUnitId(),
                getAdUnit().getSdk(), getAgentActivity());
        ad.setListener(this);
        ad.setRevenueListener(this);
        interstitialAd = ad;
        // The unit's banner retries are disabled before the interstitial load starts.
        getAdUnit().disableBannerRetries();
        ad.loadAd();
    }

    @Override
    public void dispose() {
        super.dispose();
        MaxInterstitialAd ad = interstitialAd;
        // The MAX ad is destroyed before the reference is cleared. After that, isReady is false
        // and performShow reports "Ad not ready".
        if (ad != null) ad.destroy();
        interstitialAd = null;
    }

    @Override
    public boolean isReady() {
        return super.isReady() && interstitialAd != null;
    }

    @Override
    protected void performShow() {
        MaxInterstitialAd ad = interstitialAd;
        // The agent must hold an ad and the SDK must report it ready; otherwise a show error is
        // sent instead of showing.
        if (ad != null && ad.isReady()) {
            ad.showAd();
        } else notifyShowError("Ad not ready");
    }
}
