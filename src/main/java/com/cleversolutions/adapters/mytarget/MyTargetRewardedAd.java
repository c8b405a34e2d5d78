/*
 * Loads and shows a myTarget rewarded ad for the mediation agent. prepareLoad posts loadOnUi to
 * the UI thread. loadOnUi destroys any previous ad and creates a new one for the slot with this
 * agent attached. It loads from the bid id when bidInfo supplies one, and otherwise with age and
 * gender targeting. performShow checks the same readiness as isReady and sends the win notice
 * before showing. The reward callback marks the content as ended, and dismissal schedules the
 * content callback.
 */
package com.cleversolutions.adapters.mytarget;

import com.cleversolutions.ads.TargetingOptions;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.mediation.AdAgent;
import com.my.target.ads.Reward;
import com.my.target.ads.RewardedAd;
import com.my.target.common.CustomParams;

public final class MyTargetRewardedAd extends AdAgent implements RewardedAd.RewardedAdListener {

    private final int slotId;
    /**
     * Null unless the ad comes from a bid; otherwise it supplies the bid id used in loadOnUi and
     * the win notice sent from performShow.
     */
    private final MyTargetBidding bidInfo;
    private RewardedAd rewardedAd;

    public MyTargetRewardedAd(int slotId, MyTargetBidding bidInfo) {
        this.slotId = slotId;
        this.bidInfo = bidInfo;
    }

    @Override
    protected void releaseTarget(Object target) {
        super.releaseTarget(target);
        if (target instanceof RewardedAd) {
            RewardedAd ad = (RewardedAd) target;
            ad.d();
        }
    }

    @Override
    public String getCreativeIdentifier() {
        return String.valueOf(slotId);
    }

    @Override
    public String getVersion() {
        return "5.16.3";
    }

    @Override
    protected void prepareLoad() {
        postLoadOnUi();
    }

    @Override
    public void dispose() {
        super.dispose();

        runTargetAction(rewardedAd);
        rewardedAd = null;
    }

    @Override
    public boolean isReady() {
        // Ready needs both the ad and its field b to be non-null, the same check performShow
        // repeats before showing.
        return super.isReady() && rewardedAd != null && rewardedAd.b != null;
    }

    @Override
    protected void performShow() {
        if (rewardedAd == null || rewardedAd.b == null) {
            notifyShowError("Ad not ready");
        } else {
            if (bidInfo != null) {
                // The win notice is sent just before showing, so an ad that is never shown reports
                // no win.
                bidInfo.sendWinNotice();
            }
            rewardedAd.a(getAgentActivity());
        }
    }

    @Override
    protected void loadOnUi() {
        // Destroy errors on the previous ad are logged so that loading continues.
        try {
            if (rewardedAd != null)
                rewardedAd.d();
        } catch (Throwable e) {
            logError("On destroy error: " + e);
        }

        RewardedAd rewardedAd = new RewardedAd(slotId, getHost().getContext());
        rewardedAd.d = this;
        this.rewardedAd = rewardedAd;
        // With a bid id the ad loads that bid and returns, so targeting is skipped.
        if (bidInfo != null) {
            String bidId = bidInfo.getBidId();
            if (bidId != null) {
                logMessage("Load with bid: " + bidId);
                rewardedAd.a(bidId);
                return;
            }
        }
        CustomParams targetRequest = rewardedAd.getCustomParams();
        TargetingOptions targeting = CAS.targetingOptions;
        targetRequest.b(targeting.getAge());
        int gender;
        // Gender 1 and 2 pass through; anything else, for example 0, becomes -1.
        switch (targeting.getGender()) {
            case 1:
                gender = 1;
                break;
            case 2:
                gender = 2;
                break;
            default:
                gender = -1;
                break;
        }
        targetRequest.a(gender);
        rewardedAd.a();
    }

    @Override
    public void onClick(RewardedAd ad) {
        this.onAdClicked();
    }

    @Override
    public void onDismiss(RewardedAd ad) {
        scheduleContentCallback();
    }

    @Override
    public void onDisplay(RewardedAd ad) {
        this.onAdShown();
    }

    @Override
    public void onLoad(RewardedAd ad) {
        this.onAdLoaded();
    }

    @Override
    public void onNoAd(String error, RewardedAd ad) {
        onAdFailedToLoad(error, 3, 0.0F);
    }

    @Override
    public void onReward(Reward reward, RewardedAd ad) {
        // The reward callback is what marks the content as completed for the agent.
        this.notifyContentEnded();
    }
}
