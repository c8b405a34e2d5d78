package com.cleversolutions.adapters.ironsource;

import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.NetworkInfo;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import java.util.Objects;

/**
 * Bridges one ad to the IronSource LevelPlay interstitial and rewarded callbacks and to impression
 * data. The last AdInfo received is kept so that its auction id and instance id can be read back
 * later.
 */
public abstract class IronSourceAd extends AdAgent implements IronSourceAdEvents, ImpressionDataListener, LevelPlayInterstitialListener, LevelPlayRewardedVideoManualListener {

    private AdInfo adInfo;

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setMediationInfo(NetworkInfo mediationInfo) {
        this.mediationInfo = mediationInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String getCreativeIdentifier() {
        AdInfo info = getAdInfo();
        // This is null until onAdReady or onAdOpened has stored an AdInfo, and it is null again
        // after dispose() clears it.
        return info != null ? info.getAuctionId() : null;
    }

    @Override
    public String getVersion() {
        return IronSourceUtils.getSDKVersion();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Runs after the base cleanup. Once the AdInfo is cleared, getCreativeIdentifier() returns
        // null and onImpressionSuccess can no longer match an instance.
        setAdInfo(null);
    }

    private NetworkInfo mediationInfo;

    public NetworkInfo getMediationInfo() {
        return mediationInfo;
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        onAdClicked();
    }

    @Override
    public void onAdClicked(Placement placement, AdInfo adInfo) {
        onAdClicked();
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        // Impression callbacks are stopped before the close is passed on. onAdShowFailed stops
        // them too, so either outcome ends revenue reporting.
        IronSource.removeImpressionDataListener(this);
        scheduleContentCallback();
    }

    @Override
    public void onAdLoadFailed(IronSourceError error) {
        IronSourceHelper.reportLoadError(this, error);
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        // Replaces the AdInfo stored at load with the one for the shown ad before
        // notifyContentShown() runs, so impression matching uses the shown instance.
        setAdInfo(adInfo);
        notifyContentShown();
    }

    @Override
    public void onAdReady(AdInfo adInfo) {
        setAdInfo(adInfo);
        onAdLoaded();
    }

    @Override
    public void onAdRewarded(Placement placement, AdInfo adInfo) {
        notifyContentEnded();
    }

    @Override
    public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
        IronSource.removeImpressionDataListener(this);
        // A null error and a null message both end up as "Empty error", so notifyShowError never
        // receives null.
        String message = error != null ? error.getErrorMessage() : null;
        notifyShowError(message != null ? message : "Empty error");
    }

    @Override
    public void onAdShowSucceeded(AdInfo adInfo) {

    }

    @Override
    public void onImpressionSuccess(ImpressionData data) {
        String instanceId = data.getInstanceId();
        AdInfo info = getAdInfo();
        // Only count revenue for the impression of this ad's own instance
        if (Objects.equals(instanceId, info != null ? info.getInstanceId() : null)) {
            Number revenue = data.getRevenue();
            notifyRevenue(revenue.doubleValue(), 1);
        }
    }

    @Override
    public String getNetworkName() {
        String name;
        NetworkInfo mediationInfo = getMediationInfo();
        // Falls back to "IronSource" when there is no mediation info or when it has no name.
        if (mediationInfo != null && (name = mediationInfo.getNetworkName()) != null) {
            return name;
        }
        return "IronSource";
    }

    @Override
    public String getNetworkKey() {
        String key;
        NetworkInfo mediationInfo = getMediationInfo();
        // Uses the mediation info key when it is present and otherwise the base class value.
        if (mediationInfo != null && (key = mediationInfo.getNetworkKey()) != null) {
            return key;
        }
        return super.getNetworkKey();
    }
}
