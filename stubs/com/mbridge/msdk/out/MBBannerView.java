/* Stand-in for the Mintegral SDK: see MBridgeSDK. A real View loaded from a bid token. */
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

public final class MBBannerView extends FrameLayout {
    private BidLoader loader;
    private BannerAdListener listener;
    public BannerSize bannerSize;
    public int refreshTime = -1;
    public boolean allowCloseButton = true;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        bannerSize = size;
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

    public void setRefreshTime(int seconds) {
        refreshTime = seconds;
    }

    public void setAllowShowCloseBtn(boolean allow) {
        allowCloseButton = allow;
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
