/*
 * Stand-in for the Mintegral SDK: see MBridgeSDK. Loads an ad from a bid token and shows it once.
 */
package com.mbridge.msdk.out;

import java.util.UUID;

public abstract class BidLoader {
    protected final MBridgeIds ids;
    private boolean ready;
    private String requestId;

    protected BidLoader(String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void loadFromBid(String token) {
        ready = false;
        requestId = UUID.randomUUID().toString();
        MBridgeSDK.post(() -> {
            if (token == null || token.isEmpty()) {
                onLoadFailed("Bid token is empty");
            } else if (token.startsWith("fail:")) {
                onLoadFailed(token.substring(5));
            } else {
                ready = true;
                onLoaded();
            }
        });
    }

    /**
     * The mute flag is ignored in this stub, unlike the Mintegral SDK, which mutes or unmutes the
     * video.
     */
    public void playVideoMute(int mute) {
    }

    public boolean isBidReady() {
        return ready;
    }

    public String getRequestId() {
        return requestId;
    }

    public void showFromBid() {
        if (!ready) return;
        ready = false;
        MBridgeSDK.post(this::onShow);
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(String message);

    protected void onShow() {
    }
}
