/* Stand-in for the Mintegral SDK: see MBridgeSDK. A shown video reports completeView on close. */
package com.mbridge.msdk.out;

import android.content.Context;

public final class MBBidRewardVideoHandler extends BidLoader {
    private RewardVideoListener listener;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        if (listener == null) return;
        listener.onLoadSuccess(ids);
        listener.onVideoLoadSuccess(ids);
    }

    @Override
    protected void onLoadFailed(String message) {
        if (listener != null) listener.onVideoLoadFail(ids, message);
    }

    /**
     * The video closes at once after showing, unlike the Mintegral SDK, where it closes when the
     * user dismisses it.
     */
    @Override
    protected void onShow() {
        if (listener == null) return;
        listener.onAdShow(ids);
        boolean complete = MBridgeSDK.completeView;
        if (complete) listener.onVideoComplete(ids);
        listener.onAdClose(ids, new RewardInfo(complete));
    }
}
