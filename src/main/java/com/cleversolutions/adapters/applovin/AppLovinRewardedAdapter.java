/*
 * Loads and shows an AppLovin MAX rewarded ad. It reuses the load, display and revenue handling of
 * AppLovinMaxBaseAdapter and adds the reward callback.
 */
package com.cleversolutions.adapters.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

public final class AppLovinRewardedAdapter extends AppLovinMaxBaseAdapter implements MaxRewardedAdListener {
    private MaxRewardedAd rewardedAd;

    public AppLovinRewardedAdapter(AppLovinBidAdapter unit) {
        super(unit);
    }

    @Override
    protected void prepareLoad() {
        // Gets the rewarded ad from MaxRewardedAd.getInstance for the unit's ad unit id, SDK
        // instance and the agent's activity.
        MaxRewardedAd ad = MaxRewardedAd.getInstance(getAdUnit().getAdUnitId(),
                getAdUnit().getSdk(), getAgentActivity());
        ad.setListener(this);
        ad.setRevenueListener(this);
        rewardedAd = ad;
        // The unit's banner retries are disabled before the rewarded load starts.
        getAdUnit().disableBannerRetries();
        ad.loadAd();
    }

    @Override
    public boolean isReady() {
        return super.isReady() && rewardedAd != null;
    }

    @Override
    protected void performShow() {
        MaxRewardedAd ad = rewardedAd;
        if (ad != null && ad.isReady()) {
            // The current agent activity is set on MaxRewardedAd right before showing, so the ad
            // is shown from that activity and not from the one used at load time.
            MaxRewardedAd.updateActivity(getAgentActivity());
            ad.showAd();
        } else notifyShowError("Ad not ready");
    }

    /**
     * Video start and completion send no notification; content ends only in onUserRewarded.
     */
    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Only an actual reward marks the content as ended, so closing the ad without a reward
        // never reaches this call.
        notifyContentEnded();
    }
}
