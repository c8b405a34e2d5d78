/* Stand-in for AppLovin MAX: see com.applovin.sdk.AppLovinSdk. */
package com.applovin.mediation;

/**
 * Only these three formats, without the label and size MAX's class gives.
 */
public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat();
    public static final MaxAdFormat LEADER = new MaxAdFormat();
    public static final MaxAdFormat MREC = new MaxAdFormat();

    private MaxAdFormat() {
    }
}
