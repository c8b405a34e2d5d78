/* Stand-in for the IronSource SDK: see com.ironsource.mediationsdk.IronSource. */
package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Carries only an auction id and instance id, unlike the real AdInfo's further fields.
 */
public final class AdInfo {
    private final String auctionId;
    private final String instanceId;

    public AdInfo(String auctionId, String instanceId) {
        this.auctionId = auctionId;
        this.instanceId = instanceId;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getInstanceId() {
        return instanceId;
    }
}
