package com.cleversolutions.adapters.mintegral;

import com.cleversolutions.ads.bidding.d;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

/**
 * Bidding rewarded video for Mintegral. A new MBBidRewardVideoHandler is created for each load.
 */
public final class MintegralRewardedAd extends com.cleversolutions.ads.mediation.d implements RewardVideoListener {

    @Override
    public String c() {
        MBBidRewardVideoHandler handler = rewardHandler;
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

    public MintegralRewardedAd(MBridgeIds bridgeIds) {
        this.bridgeIds = bridgeIds;
    }

    @Override
    public void f() {
        super.f();
        MBBidRewardVideoHandler handler = rewardHandler;
        if (handler != null) {
            // Detaches this listener so that the dropped handler can no longer call back into this
            // ad.
            handler.setRewardVideoListener(null);
        }
        rewardHandler = null;
    }

    private final MBridgeIds bridgeIds;
    private MBBidRewardVideoHandler rewardHandler;

    @Override
    public boolean h() {
        return false;
    }

    @Override
    public boolean i() {
        // Also requires a handler, so this is false before the first load and after f().
        return super.i() && rewardHandler != null;
    }

    @Override
    protected void l() {
        MBBidRewardVideoHandler handler = new MBBidRewardVideoHandler(E(), bridgeIds.getPlacementId(), bridgeIds.getUnitId());
        handler.setRewardVideoListener(this);
        // Muting is applied before loadFromBid and only when B().d() is true.
        if (B().d()) {
            handler.playVideoMute(1);
        }
        handler.loadFromBid(bridgeIds.getBidToken());
        rewardHandler = handler;
    }

    @Override
    protected void j() {
        MBBidRewardVideoHandler handler = rewardHandler;
        // Showing needs both a handler and a ready bid. Otherwise "Ad not ready" is reported
        // instead.
        boolean isReady = handler != null && handler.isBidReady();
        if (isReady) {
            handler.showFromBid();
        } else {
            b("Ad not ready");
        }
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        // J() runs only for a completed view, and always before K(), so the reward comes ahead of
        // the close.
        if (rewardInfo.isCompleteView()) {
            J();
        }
        K();
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        onAdShown();
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String message) {
        b(message != null ? message : "Internal");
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
        // Load failures go through the shared message mapper, the same way as the banner and
        // interstitial ads.
        d error = MintegralErrorMapper.mapBiddingError(message);
        a(this, error.b(), error.a(), 0.0f, 4, null);
    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        // Loaded is reported on video load success; onLoadSuccess is ignored.
        onAdLoaded();
    }
}
