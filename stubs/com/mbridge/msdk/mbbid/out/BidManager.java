/*
 * Stand-in for the Mintegral SDK: see com.mbridge.msdk.out.MBridgeSDK. bid() answers with
 * MBridgeSDK.bidPrice and bidToken, or fails with MBridgeSDK.bidFailure, or when the price is
 * below the bid floor.
 */
package com.mbridge.msdk.mbbid.out;

import com.mbridge.msdk.out.MBridgeSDK;

import java.util.UUID;

public final class BidManager {
    private final String bidFloor;
    private BidListennning listener;

    public BidManager(BannerBidRequestParams params) {
        bidFloor = params.bidFloor;
    }

    /**
     * The placement and unit ids are ignored here, unlike the Mintegral SDK, which bids for that
     * unit.
     */
    public BidManager(String placementId, String unitId, String bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        String failure = MBridgeSDK.bidFailure;
        if (failure == null && bidFloor != null && isBelow(MBridgeSDK.bidPrice, bidFloor)) {
            failure = "No bid above the floor " + bidFloor;
        }
        String result = failure;
        BidResponsed response = new BidResponsed(MBridgeSDK.bidPrice, MBridgeSDK.bidToken, UUID.randomUUID().toString(), "USD");
        MBridgeSDK.post(() -> {
            if (result != null) listener.onFailed(result);
            else listener.onSuccessed(response);
        });
    }

    private static boolean isBelow(String price, String floor) {
        try {
            return Double.parseDouble(price) < Double.parseDouble(floor);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
