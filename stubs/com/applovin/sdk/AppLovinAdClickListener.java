/* Stand-in for the AppLovin SDK: see AppLovinSdk. */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
