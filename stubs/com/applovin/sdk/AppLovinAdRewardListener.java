/* Stand-in for the AppLovin SDK: see AppLovinSdk. */
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userOverQuota(AppLovinAd ad, Map<String, String> data);

    void userRewardRejected(AppLovinAd ad, Map<String, String> data);

    void userRewardVerified(AppLovinAd ad, Map<String, String> data);

    void validationRequestFailed(AppLovinAd ad, int responseCode);
}
