/* Stand-in for the Pangle SDK: see init.PAGSdk. */
package com.bytedance.sdk.openadsdk.api;

public interface PAGClientBidding {
    void win(double price);

    void loss(double price, String reason, String bidder);
}
