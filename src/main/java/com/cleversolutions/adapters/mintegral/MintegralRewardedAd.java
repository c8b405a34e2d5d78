/*
 * Loads and shows a Mintegral bidding rewarded video through an MBBidRewardVideoHandler, in the
 * same sequence as the interstitial agent. prepareLoad posts loadOnUi to the UI thread, which
 * creates, configures and loads the handler, and onVideoLoadSuccess or onVideoLoadFail then
 * reports the result. performShow uses the stored handler. onAdClose reports a completed view
 * before scheduling the content callback.
 */
package com.cleversolutions.adapters.mintegral;

import com.cleversolutions.ads.bidding.BidError;
import com.cleversolutions.ads.mediation.AdAgent;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

public final class MintegralRewardedAd extends AdAgent implements RewardVideoListener {

    @Override
    public String getCreativeIdentifier() {
        MBBidRewardVideoHandler handler = rewardHandler;
        return handler != null ? handler.getRequestId() : null;
    }

    @Override
    public String getVersion() {
        return "MAL_16.3.51";
    }

    @Override
    protected void prepareLoad() {
        postLoadOnUi();
    }

    public MintegralRewardedAd(MBridgeIds bridgeIds) {
        this.bridgeIds = bridgeIds;
    }

    @Override
    public void dispose() {
        super.dispose();
        MBBidRewardVideoHandler handler = rewardHandler;
        if (handler != null) {
            handler.setRewardVideoListener(null);
        }
        rewardHandler = null;
    }

    private final MBridgeIds bridgeIds;
    private MBBidRewardVideoHandler rewardHandler;

    @Override
    public boolean isLoadable() {
        // Always false, whatever the handler state or load result.
        return false;
    }

    @Override
    public boolean isReady() {
        // Also requires a handler, so this is false before the first load and after dispose().
        return super.isReady() && rewardHandler != null;
    }

    @Override
    protected void loadOnUi() {
        MBBidRewardVideoHandler handler = new MBBidRewardVideoHandler(getAgentContext(), bridgeIds.getPlacementId(), bridgeIds.getUnitId());
        handler.setRewardVideoListener(this);
        // Muting is applied before loadFromBid and only when getSettings().isMutedAdSounds() is true.
        if (getSettings().isMutedAdSounds()) {
            handler.playVideoMute(1);
        }
        handler.loadFromBid(bridgeIds.getBidToken());
        // Assigned only after loadFromBid returns. While that call runs, getCreativeIdentifier and
        // isReady still see the previous handler, or null on the first load.
        rewardHandler = handler;
    }

    @Override
    protected void performShow() {
        MBBidRewardVideoHandler handler = rewardHandler;
        boolean isReady = handler != null && handler.isBidReady();
        if (isReady) {
            handler.showFromBid();
        } else {
            notifyShowError("Ad not ready");
        }
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        // notifyContentEnded() runs only for a completed view, and always before
        // scheduleContentCallback(), so the reward comes ahead of the close.
        if (rewardInfo.isCompleteView()) {
            notifyContentEnded();
        }
        scheduleContentCallback();
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        onAdShown();
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {

    }

    /**
     * Not reported. The agent is marked loaded only by onVideoLoadSuccess.
     */
    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String message) {
        // A null message becomes "Internal", so notifyShowError never receives null.
        notifyShowError(message != null ? message : "Internal");
    }

    @Override
    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
        onAdClicked();
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onVideoLoadFail(MBridgeIds mBridgeIds, String message) {
        // Same mapping as the banner and interstitial agents. For example,
        // "EXCEPTION_RETURN_EMPTY" gives code 3 with "No Fill".
        BidError error = MintegralErrorMapper.mapBiddingError(message);
        onAdFailedToLoad(error.getMessage(), error.getCode());
    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        onAdLoaded();
    }
}
