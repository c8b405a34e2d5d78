package com.cleversolutions.adapters.applovin;

import com.applovin.mediation.MaxAd;
import com.cleversolutions.ads.mediation.NetworkInfo;

/**
 * A MAX agent: the ad it loaded, and the info of the network that served it.
 */
public interface MediationAdCallbacks {
    void setAdInfo(NetworkInfo info);

    MaxAd getAd();
}
