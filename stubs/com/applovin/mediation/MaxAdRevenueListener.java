/* Stand-in for AppLovin MAX: see com.applovin.sdk.AppLovinSdk. */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
