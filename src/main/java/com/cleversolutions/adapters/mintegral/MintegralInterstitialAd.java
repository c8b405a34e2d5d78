/*
 * Loads and shows a Mintegral bidding interstitial through an MBBidNewInterstitialHandler.
 * prepareLoad posts loadOnUi to the UI thread, which creates the handler, registers this as its
 * listener, optionally mutes it and loads from the bid token. onResourceLoadSuccess or
 * onResourceLoadFail then reports the outcome. performShow reuses the stored handler, and
 * onAdShow, onAdClicked, onAdClose and onShowFail carry the show's events back to the agent.
 * dispose detaches the listener and drops the handler, so isReady and getCreativeIdentifier then
 * see no handler.
 */
package com.cleversolutions.adapters.mintegral;

import com.cleversolutions.ads.bidding.BidError;
import com.cleversolutions.ads.mediation.AdAgent;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public final class MintegralInterstitialAd extends AdAgent implements NewInterstitialListener {

    @Override
    public String getCreativeIdentifier() {
        MBBidNewInterstitialHandler handler = interstitialHandler;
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

    public MintegralInterstitialAd(MBridgeIds bridgeIds) {
        this.bridgeIds = bridgeIds;
    }

    @Override
    public void dispose() {
        super.dispose();
        MBBidNewInterstitialHandler handler = interstitialHandler;
        if (handler != null) {
            // Detaches this agent as the handler's listener before the reference is dropped.
            handler.setInterstitialVideoListener(null);
        }
        interstitialHandler = null;
    }

    private final MBridgeIds bridgeIds;
    private MBBidNewInterstitialHandler interstitialHandler;

    @Override
    public boolean isReady() {
        // Also requires a handler, so this is false before the first load and after dispose(),
        // whatever the base class returns.
        return super.isReady() && interstitialHandler != null;
    }

    @Override
    protected void loadOnUi() {
        MBBidNewInterstitialHandler handler = new MBBidNewInterstitialHandler(getAgentContext(), bridgeIds.getPlacementId(), bridgeIds.getUnitId());
        handler.setInterstitialVideoListener(this);
        // Muting is applied before loadFromBid and only when getSettings().isMutedAdSounds() is true.
        if (getSettings().isMutedAdSounds()) {
            handler.playVideoMute(1);
        }
        handler.loadFromBid(bridgeIds.getBidToken());
        // The field is assigned only after loadFromBid returns, so getCreativeIdentifier() gives
        // the previous value while the load call is still running.
        interstitialHandler = handler;
    }

    @Override
    protected void performShow() {
        MBBidNewInterstitialHandler handler = interstitialHandler;
        // Readiness is checked on the handler itself when showing. A missing handler, or one whose
        // bid is not ready, reports "Ad not ready" instead of showing.
        boolean isReady = handler != null && handler.isBidReady();
        if (isReady) {
            handler.showFromBid();
        } else {
            notifyShowError("Ad not ready");
        }
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        onAdClicked();
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        // Closing only schedules the content callback. Unlike the rewarded agent, no content-ended
        // notification is sent on close.
        scheduleContentCallback();
    }

    @Override
    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        onAdShown();
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {

    }

    /**
     * Campaign success is not reported. The agent is marked loaded only when onResourceLoadSuccess
     * arrives.
     */
    @Override
    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onResourceLoadFail(MBridgeIds mBridgeIds, String message) {
        BidError error = MintegralErrorMapper.mapBiddingError(message);
        onAdFailedToLoad(error.getMessage(), error.getCode());
    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
        onAdLoaded();
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String message) {
        // A null message becomes "Internal", so notifyShowError never receives null.
        notifyShowError(message != null ? message : "Internal");
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {

    }
}
