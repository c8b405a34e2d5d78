/* Stand-in for the Pangle SDK: see init.PAGSdk. A loaded ad, its extra info and its bid client. */
package com.bytedance.sdk.openadsdk.api;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.Map;

public abstract class PAGBaseAd implements PangleAd, PAGClientBidding {
    private final Map<String, Object> extraInfo = PAGSdk.mediaExtraInfo;

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return extraInfo;
    }

    @Override
    public void win(double price) {
        PAGSdk.notices.add("win:" + price);
    }

    @Override
    public void loss(double price, String reason, String bidder) {
        PAGSdk.notices.add("loss:" + price + ":" + reason + ":" + bidder);
    }
}
