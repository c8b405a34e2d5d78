/*
 * Loads and shows Yandex interstitial ads, holding one InterstitialAd instance per load. loadOnUi
 * creates and configures the ad and stores it. isReady needs both superclass readiness and a
 * stored ad, and performShow also checks that Yandex reports the ad as loaded. A load failure and
 * dispose both release the stored ad and clear the field, while the listener callbacks forward
 * shown, dismissed and impression events to the agent.
 */
package com.cleversolutions.adapters.yandex;

import android.content.Context;

import com.cleversolutions.ads.mediation.AdAgent;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

public final class YandexInterstitialAd extends AdAgent implements InterstitialAdEventListener {


    private final String placement;
    private InterstitialAd interstitialAd;

    public YandexInterstitialAd(String placement) {
        this.placement = placement;
    }

    @Override
    protected void releaseTarget(Object target) {
        super.releaseTarget(target);
        // Only InterstitialAd targets are destroyed here; other targets get the superclass release
        // alone.
        if (target instanceof InterstitialAd) {
            InterstitialAd ad = (InterstitialAd)target;
            ad.destroy();
        }
    }

    @Override
    public String getCreativeIdentifier() {
        return placement;
    }

    @Override
    public String getVersion() {
        return MobileAds.getLibraryVersion();
    }

    @Override
    protected void prepareLoad() {
        postLoadOnUi();
    }

    @Override
    public void dispose() {
        super.dispose();
        runTargetAction(this.interstitialAd);
        this.interstitialAd = null;
    }

    @Override
    public boolean isLoadable() {
        return false;
    }

    @Override
    public boolean isReady() {
        return super.isReady() && this.interstitialAd != null;
    }

    @Override
    protected void performShow() {
        InterstitialAd ad = this.interstitialAd;
        // A stored ad that has not finished loading is reported as a show error instead of being
        // shown.
        boolean isReady = ad != null && ad.isLoaded();
        if (isReady) {
            ad.show();
        } else {
            notifyShowError("Ad not ready");
        }
    }

    @Override
    protected void loadOnUi() {
        Context context = getHost().getContext();
        // A new ad is built from the host's context on each load, with the placement used as-is.
        // The field is set only after loadAd has been called.
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(placement);
        ad.setInterstitialAdEventListener(this);
        ad.loadAd(YandexExtensionsKt.buildAdRequest(this));
        this.interstitialAd = ad;
    }

    @Override
    public void onAdDismissed() {
        scheduleContentCallback();
    }

    @Override
    public void onAdFailedToLoad(AdRequestError error) {
        // The failed ad is released and cleared first, so isReady is false by the time the error
        // is reported.
        runTargetAction(this.interstitialAd);
        this.interstitialAd = null;
        YandexExtensionsKt.handleLoadError(this, error);
    }

    @Override
    public void onAdShown() {
        notifyContentShown();
    }

    @Override
    public void onImpression(ImpressionData data) {
        YandexExtensionsKt.handleImpression(this, data);
    }

    /**
     * Leave and return events take no action for this format.
     */
    @Override
    public void onLeftApplication() {
    }

    @Override
    public void onReturnedToApplication() {
    }
}
