package com.cleversolutions.adapters.mintegral;

import com.cleversolutions.ads.bidding.d;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * Bidding interstitial for Mintegral. A new MBBidNewInterstitialHandler is created for each load.
 */
public final class MintegralInterstitialAd extends com.cleversolutions.ads.mediation.d implements NewInterstitialListener {

    @Override
    public String c() {
        MBBidNewInterstitialHandler handler = interstitialHandler;
        return handler != null ? handler.getRequestId() : null;
    }

    @Override
    public String d() {
        return "MAL_16.3.51";
    }

    @Override
    protected void e() {
        H();
    }

    public MintegralInterstitialAd(MBridgeIds bridgeIds) {
        this.bridgeIds = bridgeIds;
    }

    @Override
    public void f() {
        super.f();
        MBBidNewInterstitialHandler handler = interstitialHandler;
        if (handler != null) {
            // Detaches this listener so that the dropped handler can no longer call back into this
            // ad.
            handler.setInterstitialVideoListener(null);
        }
        interstitialHandler = null;
    }

    private final MBridgeIds bridgeIds;
    private MBBidNewInterstitialHandler interstitialHandler;

    @Override
    public boolean i() {
        // Also requires a handler, so this is false before the first load and after f(), whatever
        // the base class returns.
        return super.i() && interstitialHandler != null;
    }

    @Override
    protected void l() {
        MBBidNewInterstitialHandler handler = new MBBidNewInterstitialHandler(E(), bridgeIds.getPlacementId(), bridgeIds.getUnitId());
        handler.setInterstitialVideoListener(this);
        // Muting is applied before loadFromBid and only when B().d() is true.
        if (B().d()) {
            handler.playVideoMute(1);
        }
        handler.loadFromBid(bridgeIds.getBidToken());
        // The field is assigned only after loadFromBid returns, so c() gives the previous value
        // while the load call is still running.
        interstitialHandler = handler;
    }

    @Override
    protected void j() {
        MBBidNewInterstitialHandler handler = interstitialHandler;
        // Showing needs both a handler and a ready bid. Otherwise "Ad not ready" is reported and
        // showFromBid is never called.
        boolean isReady = handler != null && handler.isBidReady();
        if (isReady) {
            handler.showFromBid();
        } else {
            b("Ad not ready");
        }
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        onAdClicked();
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        K();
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

    @Override
    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onResourceLoadFail(MBridgeIds mBridgeIds, String message) {
        // Load failures go through the shared message mapper, the same way as the banner and
        // rewarded ads.
        d error = MintegralErrorMapper.mapBiddingError(message);
        a(this, error.b(), error.a(), 0.0f, 4, null);
    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
        // Loaded is reported only once resources are ready; onLoadCampaignSuccess is ignored.
        onAdLoaded();
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String message) {
        b(message != null ? message : "Internal");
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {

    }
}
