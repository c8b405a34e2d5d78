package com.cleversolutions.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.PAGClientBidding;
import com.bytedance.sdk.openadsdk.api.PangleAd;

/**
 * A Pangle agent whose loaded ad is also the bid client for PangleBidding. Both are null until a
 * load succeeds.
 */
public interface PangleBiddingAgent {
    PAGClientBidding getBidding();

    PangleAd getAd();
}
