/*
 * Serves a rewarded ad through the older AppLovin incentivized-interstitial API. prepareLoad
 * creates the interstitial for the zone, or for the default zone when the zone string is empty,
 * and preloads it. The result comes back through adReceived or failedToReceiveAd. performShow
 * passes this agent as the reward, display and click listener. adDisplayed then records the
 * creative id, userRewardVerified ends the content and adHidden schedules the content callback.
 */
package com.cleversolutions.adapters.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;
import com.cleversolutions.ads.mediation.AdAgent;

import java.util.Map;

public final class AppLovinIncentivizedAdapter extends AdAgent
        implements AppLovinAdClickListener, AppLovinAdDisplayListener,
        AppLovinAdLoadListener, AppLovinAdRewardListener {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private String creativeId;
    private AppLovinIncentivizedInterstitial interstitial;

    public AppLovinIncentivizedAdapter(String zone, AppLovinSdk sdk) {
        this.zoneId = zone;
        this.sdk = sdk;
        // The creative id starts as the zone id and keeps it until adDisplayed replaces it.
        this.creativeId = zone;
    }

    public void setCreativeId(String id) {
        creativeId = id;
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        onAdClicked();
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        String id;
        if (ad != null) {
            // The numeric ad id becomes a decimal string; a null ad falls back to the zone id.
            id = String.valueOf(ad.getAdIdNumber());
        } else id = zoneId;
        setCreativeId(id);
        onAdShown();
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        scheduleContentCallback();
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        onAdLoaded();
    }

    @Override
    public String getCreativeIdentifier() {
        return creativeId;
    }

    @Override
    public String getVersion() {
        return AppLovinSdk.VERSION;
    }

    @Override
    protected void prepareLoad() {
        // An empty zone loads the default incentivized zone
        if (zoneId.length() == 0) {
            interstitial = AppLovinIncentivizedInterstitial.create(sdk);
        } else {
            interstitial = AppLovinIncentivizedInterstitial
                    .create(zoneId, sdk);
        }
        // The preload result arrives at adReceived on success or at failedToReceiveAd on failure.
        interstitial.preload(this);
    }

    @Override
    public void dispose() {
        super.dispose();
        // With the reference dropped, isReady returns false and performShow reports "Ad not
        // ready".
        interstitial = null;
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // Turning the numeric error code into an agent failure is left to AppLovinErrorHandler.
        AppLovinErrorHandler.handleErrorCode(this, errorCode);
    }

    @Override
    public boolean isReady() {
        return super.isReady() && interstitial != null;
    }

    @Override
    protected void performShow() {
        AppLovinIncentivizedInterstitial interstitial = this.interstitial;
        if (interstitial != null && interstitial.isAdReadyToDisplay()) {
            // This agent is passed as the reward, display and click listener; the null argument
            // leaves video playback events unhandled.
            interstitial.show(getAgentContext(), this, null, this, this);
        } else notifyShowError("Ad not ready");
    }

    /**
     * Over-quota, rejected and failed-validation rewards send no notification, so content only
     * ends as rewarded in userRewardVerified.
     */
    @Override
    public void userOverQuota(AppLovinAd ad, Map<String, String> data) {
    }

    @Override
    public void userRewardRejected(AppLovinAd ad, Map<String, String> data) {
    }

    @Override
    public void userRewardVerified(AppLovinAd ad, Map<String, String> data) {
        notifyContentEnded();
    }

    @Override
    public void validationRequestFailed(AppLovinAd ad, int respond) {
    }
}
