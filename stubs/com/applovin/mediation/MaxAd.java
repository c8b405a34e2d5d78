/* Stand-in for AppLovin MAX: see com.applovin.sdk.AppLovinSdk. A loaded ad. */
package com.applovin.mediation;

public final class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final String creativeId;
    private final double revenue;

    public MaxAd(String adUnitId, MaxAdFormat format, String creativeId, double revenue) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.creativeId = creativeId;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getCreativeId() {
        return creativeId;
    }

    /** Revenue of one impression, in USD. */
    public double getRevenue() {
        return revenue;
    }
}
