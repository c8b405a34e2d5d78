/*
 * Loads and shows Yandex rewarded ads, holding one RewardedAd instance per load. loadOnUi creates
 * the ad from the host context, attaches this agent as its listener and stores it after starting
 * the load. isReady requires a stored ad, and performShow also needs Yandex to report it loaded. A
 * load failure and dispose both release the ad and clear the field. Shown, reward, dismissal and
 * impression callbacks are forwarded to the agent as separate notifications.
 */
package com.cleversolutions.adapters.yandex;

import android.content.Context;

import com.cleversolutions.ads.mediation.AdAgent;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

public final class YandexRewardedAd extends AdAgent implements RewardedAdEventListener {

    private final String placement;
    private RewardedAd rewardedAd;

    public YandexRewardedAd(String placement) {
        this.placement = placement;
    }

    @Override
    protected void releaseTarget(Object target) {
        super.releaseTarget(target);
        // Only RewardedAd targets are destroyed here; other targets get the superclass release
        // alone.
        if (target instanceof RewardedAd) {
            RewardedAd ad = (RewardedAd)target;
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
        runTargetAction(this.rewardedAd);
        this.rewardedAd = null;
    }

    @Override
    public boolean isLoadable() {
        return false;
    }

    @Override
    public boolean isReady() {
        return super.isReady() && this.rewardedAd != null;
    }

    @Override
    protected void performShow() {
        RewardedAd ad = this.rewardedAd;
        // If the ad is missing or still loading, a show error is reported instead of calling show.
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
        // Each load builds a fresh ad from the host's context using the placement unchanged. The
        // field is assigned only after loadAd is called.
        RewardedAd ad = new RewardedAd(context);
        ad.setAdUnitId(placement);
        ad.setRewardedAdEventListener(this);
        ad.loadAd(YandexExtensionsKt.buildAdRequest(this));
        this.rewardedAd = ad;
    }

    @Override
    public void onAdDismissed() {
        scheduleContentCallback();
    }

    @Override
    public void onAdFailedToLoad(AdRequestError error) {
        // The failed ad is released and the field nulled before the error is mapped, so isReady
        // turns false first.
        runTargetAction(this.rewardedAd);
        this.rewardedAd = null;
        YandexExtensionsKt.handleLoadError(this, error);
    }

    @Override
    public void onAdShown() {
        notifyContentShown();
    }

    @Override
    public void onImpression(ImpressionData impressionData) {
        YandexExtensionsKt.handleImpression(this, impressionData);
    }

    @Override
    public void onLeftApplication() {
    }

    @Override
    public void onReturnedToApplication() {
    }

    @Override
    public void onRewarded(Reward reward) {
        notifyContentEnded();
    }
}
