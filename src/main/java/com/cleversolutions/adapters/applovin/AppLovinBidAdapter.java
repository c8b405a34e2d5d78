package com.cleversolutions.adapters.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.cleversolutions.ads.bidding.Bid;
import com.cleversolutions.ads.bidding.BidError;
import com.cleversolutions.ads.bidding.BidRequest;
import com.cleversolutions.ads.bidding.BiddingAd;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.NetworkInfo;

import kotlin.NotImplementedError;


/**
 * One MAX ad unit as a bid. bidRequest loads the unit's agent, and the loaded MaxAd's revenue per
 * impression, times 1000, is the bid price.
 */
public final class AppLovinBidAdapter extends BiddingAd {

    private final String adUnitId;
    private final AppLovinSdk sdk;

    public AppLovinBidAdapter(int format, NetworkInfo data, String adUnitId, AppLovinSdk sdk) {
        super(format, data);
        this.adUnitId = adUnitId;
        this.sdk = sdk;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AppLovinSdk getSdk() {
        return sdk;
    }

    /**
     * The agent the last bid loaded, or else a new one for the format.
     */
    @Override
    public AdAgent createAgent() {
        AdAgent agent = getAgent();
        if (agent != null) return agent;
        switch (getFormat()) {
            case 1:
                return new AppLovinBannerAdapter(this);
            case 2:
                return new AppLovinInterstitialAdapter(this);
            case 4:
                return new AppLovinRewardedAdapter(this);
            default:
                throw new NotImplementedError();
        }
    }

    /**
     * MAX retries failed banner loads by itself; the agents retry instead.
     */
    public void disableBannerRetries() {
        sdk.getSettings().setExtraParameter("disable_auto_retry_ad_formats", "BANNER,LEADER,MREC");
    }

    @Override
    public void bidRequest(BidRequest request) {
        setAgent(null);
        AdAgent agent = createAgent();
        attachAgentToManager(agent);
        bindAgent(agent);
        agent.onLoadStarted();
    }

    @Override
    public void onLoaded(AdAgent agent) {
        if (getAgent() != agent) return;
        MaxAd ad = ((MediationAdCallbacks) agent).getAd();
        if (ad == null) {
            onBidError(new BidError(0, "Loaded but ad is null", null));
            return;
        }
        setBid(new Bid(ad.getRevenue() * 1000.0));
        super.onLoaded(agent);
    }

    /**
     * The error code goes to AppLovinErrorHandler. The agent's failure then reaches this unit
     * through onLoadFailed.
     */
    public void onAgentError(AdAgent agent, MaxError error) {
        AppLovinErrorHandler.handleErrorCode(agent, error != null ? error.getCode() : 0);
    }

    @Override
    public boolean isReady() {
        AdAgent agent = getAgent();
        return super.isReady() && agent != null && agent.isReady();
    }
}
