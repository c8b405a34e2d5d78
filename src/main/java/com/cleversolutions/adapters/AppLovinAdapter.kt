/*
 * Connects the AppLovin SDK to the mediation. prepareSettings reads the SDK key into appID and
 * keeps the current value when the key is absent. getSdk builds the SDK instance from that key and
 * the application context, then caches it. initMain starts the SDK and reports success once the
 * SDK calls back. Rewarded ads load by zone through the incentivized agent, and bidding formats
 * come from initBidding.
 */
package com.cleversolutions.adapters

import com.applovin.sdk.AppLovinSdk
import com.cleversolutions.adapters.applovin.AppLovinBidAdapter
import com.cleversolutions.adapters.applovin.AppLovinIncentivizedAdapter
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.bidding.BiddingAd
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.ads.mediation.KeyNotFoundException
import com.cleversolutions.ads.mediation.NetworkAdapter
import com.cleversolutions.ads.mediation.NetworkInfo

/**
 * AppLovin: MAX ad units as bids, and the incentivized rewarded ad by zone. The settings JSON gives
 * "sdkKey", "zoneId" and the MAX ad unit id of each bidding field.
 */
class AppLovinAdapter : NetworkAdapter("AppLovin") {
    private var sdk: AppLovinSdk? = null

    override fun getVersionAndVerify(): String = AppLovinSdk.VERSION

    override fun getRequiredVersion(): String = "12.1.0"

    override fun prepareSettings(info: NetworkInfo) {
        appID = info.toJson().optString("sdkKey", appID)
    }

    /**
     * The instance is built from appID on the first call and then kept, so a later change of appID
     * does not reach it.
     */
    private fun getSdk(): AppLovinSdk = sdk ?: AppLovinSdk.getInstance(appID, contextService.context).also { sdk = it }

    override fun initMain() {
        getSdk().initializeSdk { onInitialized(true, "") }
    }

    override fun initRewarded(info: NetworkInfo): AdAgent =
        AppLovinIncentivizedAdapter(info.toJson().optString("zoneId"), getSdk())

    override fun initBidding(adType: Int, info: NetworkInfo, size: AdSize?): BiddingAd? {
        val field = getRemoteField(adType, size, true, true) ?: return null
        val adUnitId = info.toJson().optString(field)
        // An absent or empty unit id throws KeyNotFoundException. A null return means
        // getRemoteField mapped this type and size to no field.
        if (adUnitId.isEmpty()) throw KeyNotFoundException(field)
        return AppLovinBidAdapter(adType, info, adUnitId, getSdk())
    }
}
