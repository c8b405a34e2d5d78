/*
 * Loads and shows one Pangle rewarded ad for a slot id. prepareLoad calls PAGRewardedAd.loadAd
 * with this agent as the load listener. onAdLoaded stores the ad and reports the load, or reports
 * a lost instance when the SDK hands back null, and onError passes failures to handleError. The
 * stored ad serves as both the bidding client and the PangleAd, isReady and performShow both need
 * it, and dispose clears it. At show time this agent becomes the interaction listener, so the
 * shown, reward and dismissal events arrive here.
 */
package com.cleversolutions.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.PAGClientBidding;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.cleversolutions.ads.mediation.AdAgent;

import java.util.Map;

/**
 * Rewarded agent for Pangle. The loaded ad is also the bidding client for PangleBidding.
 */
public final class PangleRewardedAgent extends AdAgent implements PAGRewardedAdInteractionListener, PAGRewardedAdLoadListener, PangleBiddingAgent {

    private final String slotId;
    private PAGRewardedAd rewardedAd;

    public PangleRewardedAgent(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public PAGClientBidding getBidding() {
        return rewardedAd;
    }

    @Override
    public PangleAd getAd() {
        return rewardedAd;
    }

    /**
     * The creative id is the "tag_id" entry of the ad's media extra info. It is null when there is
     * no ad, no info, or a value that is not a String.
     */
    @Override
    public String getCreativeIdentifier() {
        // The field is read once into a local, so the checks below all see the same ad even if
        // dispose clears the field meanwhile.
        PAGRewardedAd ad = rewardedAd;
        Map<String, Object> info = ad == null ? null : ad.getMediaExtraInfo();
        Object id = info == null ? null : info.get("tag_id");
        return id instanceof String ? (String) id : null;
    }

    @Override
    public String getVersion() {
        return PAGSdk.getSDKVersion();
    }

    @Override
    protected void prepareLoad() {
        // Each load sends a new request, and the result arrives in onAdLoaded or onError.
        PAGRewardedAd.loadAd(slotId, new PAGRewardedRequest(), this);
    }

    @Override
    public void dispose() {
        super.dispose();
        // After super.dispose the ad is dropped, so isReady turns false and getBidding and getAd
        // return null.
        rewardedAd = null;
    }

    @Override
    public boolean isReady() {
        return super.isReady() && rewardedAd != null;
    }

    @Override
    protected void performShow() {
        PAGRewardedAd ad = rewardedAd;
        if (ad == null) {
            notifyShowError("Ad not ready");
            return;
        }
        // The listener is set just before show, so the show, reward and dismissal callbacks reach
        // this agent.
        ad.setAdInteractionListener(this);
        ad.show(getAgentActivity());
    }

    @Override
    public void onAdShowed() {
        onAdShown();
    }

    @Override
    public void onAdDismissed() {
        // Dismissal only schedules the content callback. The content is marked as ended only by
        // the reward callback below.
        scheduleContentCallback();
    }

    @Override
    public void onUserEarnedReward(PAGRewardItem item) {
        notifyContentEnded();
    }

    @Override
    public void onError(int code, String message) {
        PangleExtensionsKt.handleError(this, code, message);
    }

    @Override
    public void onAdLoaded(Object o) {
        PAGRewardedAd ad = (PAGRewardedAd) o;
        // A null ad is reported through failLostInstance. Otherwise the ad is stored before
        // onAdLoaded, so isReady and the bidding getters already see it.
        if (ad == null) {
            PangleExtensionsKt.failLostInstance(this);
        } else {
            rewardedAd = ad;
            onAdLoaded();
        }
    }
}
