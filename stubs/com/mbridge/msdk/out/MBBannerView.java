/* Stand-in for the Mintegral SDK: see MBridgeSDK. A real View loaded from a bid token. */
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

public final class MBBannerView extends FrameLayout {
    private BidLoader loader;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        loader = new BidLoader(placementId, unitId) {
            @Override
            protected void onLoaded() {
                if (listener != null) listener.onLoadSuccessed(ids);
            }

            @Override
            protected void onLoadFailed(String message) {
                if (listener != null) listener.onLoadFailed(ids, message);
            }
        };
    }

    /**
     * This is ignored, as is setAllowShowCloseBtn, unlike the Mintegral banner, which uses them
     * for its refresh interval and close button.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String token) {
        loader.loadFromBid(token);
    }

    public String getRequestId() {
        return loader.getRequestId();
    }

    public void release() {
        listener = null;
    }
}
