/* Stand-in for the AppLovin SDK: see AppLovinSdk. */
package com.applovin.sdk;

public final class AppLovinAd {
    private final long adIdNumber;

    public AppLovinAd(long adIdNumber) {
        this.adIdNumber = adIdNumber;
    }

    public long getAdIdNumber() {
        return adIdNumber;
    }
}
