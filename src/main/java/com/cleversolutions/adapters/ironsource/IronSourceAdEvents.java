package com.cleversolutions.adapters.ironsource;

import com.cleversolutions.ads.mediation.NetworkInfo;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

/**
 * The SDK's info on the loaded or shown ad, and the mediation info it was created with.
 */
public interface IronSourceAdEvents {
    AdInfo getAdInfo();

    void setMediationInfo(NetworkInfo mediationInfo);
}
