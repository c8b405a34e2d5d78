/*
 * Stand-in for the Mintegral SDK: see com.mbridge.msdk.out.MBridgeSDK. bid() answers with
 * MBridgeSDK.bidPrice and bidToken, or fails with MBridgeSDK.bidFailure.
 */
package com.mbridge.msdk.mbbid.out;

import com.mbridge.msdk.out.MBridgeSDK;

import java.util.UUID;

public final class BidManager {
    public final String unitId;
    public final String bidFloor;
    public final BannerBidRequestParams bannerParams;
    private BidListennning listener;

    public BidManager(BannerBidRequestParams params) {
        unitId = params.unitId;
        bidFloor = params.bidFloor;
        bannerParams = params;
    }

    public BidManager(String placementId, String unitId, String bidFloor) {
        this.unitId = unitId;
        this.bidFloor = bidFloor;
        bannerParams = null;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        String failure = MBridgeSDK.bidFailure;
        BidResponsed response = new BidResponsed(MBridgeSDK.bidPrice, MBridgeSDK.bidToken, UUID.randomUUID().toString(), "USD");
        MBridgeSDK.post(() -> {
            if (failure != null) listener.onFailed(failure);
            else listener.onSuccessed(response);
        });
    }
}
