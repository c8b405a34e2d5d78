/* Stand-in for the Mintegral SDK: see com.mbridge.msdk.out.MBridgeSDK. */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.BidLoader;
import com.mbridge.msdk.out.RewardInfo;

public final class MBBidNewInterstitialHandler extends BidLoader {
    private NewInterstitialListener listener;

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        if (listener == null) return;
        listener.onLoadCampaignSuccess(ids);
        listener.onResourceLoadSuccess(ids);
    }

    @Override
    protected void onLoadFailed(String message) {
        if (listener != null) listener.onResourceLoadFail(ids, message);
    }

    /**
     * The ad closes at once after showing, unlike the Mintegral SDK, where it closes when the user
     * dismisses it.
     */
    @Override
    protected void onShow() {
        if (listener == null) return;
        listener.onAdShow(ids);
        listener.onAdClose(ids, new RewardInfo(false));
    }
}
