/*
 * Stand-in for the Yandex Mobile Ads SDK: see MobileAds. A full-screen ad: a show reports shown,
 * the impression, then dismissed.
 */
package com.yandex.mobile.ads.common;

public abstract class FullscreenAd {
    private String adUnitId;
    private boolean loaded;
    protected FullscreenAdEventListener listener;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        MobileAds.load(adUnitId, listener, () -> loaded = true);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        MobileAds.post(() -> {
            listener.onAdShown();
            listener.onImpression(new ImpressionData(MobileAds.impressionRawData));
            onShown();
            listener.onAdDismissed();
        });
    }

    protected void onShown() {
    }

    public void destroy() {
        loaded = false;
    }
}
