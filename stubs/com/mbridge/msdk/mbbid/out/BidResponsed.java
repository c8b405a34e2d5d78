/* Stand-in for the Mintegral SDK: see com.mbridge.msdk.out.MBridgeSDK. */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeSDK;

public final class BidResponsed {
    private final String price;
    private final String bidToken;
    private final String bidId;
    private final String cur;

    BidResponsed(String price, String bidToken, String bidId, String cur) {
        this.price = price;
        this.bidToken = bidToken;
        this.bidId = bidId;
        this.cur = cur;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getBidId() {
        return bidId;
    }

    public String getCur() {
        return cur;
    }

    /**
     * This only records the notice in MBridgeSDK.notices, unlike the Mintegral SDK, which sends it
     * over the network.
     */
    public void sendWinNotice(Context context) {
        MBridgeSDK.notices.add("win:" + bidId);
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        MBridgeSDK.notices.add("loss:" + code.getCurrentCode() + ":" + bidId);
    }
}
