/*
 * Connects IronSource LevelPlay. prepareSettings reads the app key into appID and keeps the
 * previous value when the key is absent. initMain passes the key and the application context to
 * IronSource.init, then forwards either success or the SDK's error message to onInitialized. Each
 * call creates a fresh interstitial or rewarded agent.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.ironsource.IronSourceInterstitialAd
import com.cleversolutions.adapters.ironsource.IronSourceRewardedAd
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.ads.mediation.NetworkAdapter
import com.cleversolutions.ads.mediation.NetworkInfo
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InitializationListener
import com.ironsource.mediationsdk.utils.IronSourceUtils

/**
 * IronSource LevelPlay. The settings JSON gives "appKey".
 */
class IronSourceAdapter : NetworkAdapter("IronSource") {

    override fun getVersionAndVerify(): String = IronSourceUtils.getSDKVersion()

    override fun getRequiredVersion(): String = "7.9.0"

    override fun prepareSettings(info: NetworkInfo) {
        appID = info.toJson().optString("appKey", appID)
    }

    override fun initMain() {
        IronSource.init(contextService.context, appID, object : InitializationListener {
            override fun onInitializationComplete() = onInitialized(true, "")
            override fun onInitializationFailed(error: IronSourceError) = onInitialized(false, error.errorMessage)
        })
    }

    /**
     * setMediationInfo runs inside also, so the agent already holds its NetworkInfo when the
     * caller receives it.
     */
    override fun initInterstitial(info: NetworkInfo): AdAgent =
        IronSourceInterstitialAd().also { it.setMediationInfo(info) }

    override fun initRewarded(info: NetworkInfo): AdAgent = IronSourceRewardedAd().also { it.setMediationInfo(info) }
}
