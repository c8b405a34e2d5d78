/*
 * Holds the MAX listener logic shared by full-screen agents. Subclasses create the MAX ad in
 * prepareLoad and register this object as its ad and revenue listener. Load callbacks store the
 * MaxAd or clear it and hand the error to the owning AppLovinBidAdapter. Display callbacks map to
 * content shown, show error and a scheduled content callback. Revenue is reported with the agent's
 * priority, and network name and key prefer the NetworkInfo from setAdInfo.
 */
package com.cleversolutions.adapters.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.NetworkInfo;

public abstract class AppLovinMaxBaseAdapter extends AdAgent
        implements MaxAdListener, MaxAdRevenueListener, MediationAdCallbacks {
    /**
     * Owning bid unit, exposed to subclasses through getAdUnit for the ad unit id and SDK.
     */
    private final AppLovinBidAdapter adUnit;
    private NetworkInfo adInfo;
    private MaxAd ad;

    public AppLovinMaxBaseAdapter(AppLovinBidAdapter unit) {
        adUnit = unit;
    }

    public void setAd(MaxAd ad) {
        this.ad = ad;
    }

    @Override
    public void setAdInfo(NetworkInfo info) {
        adInfo = info;
    }

    @Override
    public String getCreativeIdentifier() {
        MaxAd ad = getAd();
        // Returns null before a load succeeds and after a load failure clears the ad.
        return ad != null ? ad.getCreativeId() : null;
    }

    @Override
    public String getVersion() {
        return AppLovinSdk.VERSION;
    }

    protected final AppLovinBidAdapter getAdUnit() {
        return adUnit;
    }

    public NetworkInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public MaxAd getAd() {
        return ad;
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        onAdClicked();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // The message is "code : message", which becomes "null : null" when error is null.
        notifyShowError((error != null ? error.getCode() : null) + " : "
                + (error != null ? error.getMessage() : null));
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        notifyContentShown();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Closing the ad only schedules the content callback; completion comes through the agent's
        // callbacks.
        scheduleContentCallback();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        setAd(null);
        // The stale ad is cleared before the error goes to the unit, so creative id lookups return
        // null.
        adUnit.onAgentError(this, error);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        setAd(ad);
        onAdLoaded();
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        if (ad != null) {
            // A null ad reports no revenue.
            notifyRevenue(ad.getRevenue(), getPriority());
        }
    }

    @Override
    public String getNetworkName() {
        NetworkInfo info = getAdInfo();
        String network = info != null ? info.getNetworkName() : null;
        // Uses the mediated network's name when NetworkInfo has one, and otherwise the unit's
        // name.
        return network != null ? network : adUnit.getNetName();
    }

    @Override
    public String getNetworkKey() {
        NetworkInfo info = getAdInfo();
        String network = info != null ? info.getNetworkKey() : null;
        // Falls back to the superclass key when no NetworkInfo key is set.
        return network != null ? network : super.getNetworkKey();
    }
}
