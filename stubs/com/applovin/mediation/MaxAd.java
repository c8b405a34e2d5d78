/* Stand-in for AppLovin MAX: see com.applovin.sdk.AppLovinSdk. A loaded ad. */
package com.applovin.mediation;

public final class MaxAd {
    private final String creativeId;
    private final double revenue;

    public MaxAd(String creativeId, double revenue) {
        this.creativeId = creativeId;
        this.revenue = revenue;
    }

    public String getCreativeId() {
        return creativeId;
    }

    /** Revenue of one impression, in USD. */
    public double getRevenue() {
        return revenue;
    }
}
