/*
 * Connects Yandex Mobile Ads. initMain initializes the SDK with the application context and
 * reports success once its callback runs. This class overrides no settings step. Banner,
 * interstitial and rewarded agents take the NetworkInfo's key as their ad unit id. The banner also
 * receives the requested size before it is returned.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.yandex.YandexBannerAd
import com.cleversolutions.adapters.yandex.YandexInterstitialAd
import com.cleversolutions.adapters.yandex.YandexRewardedAd
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.ads.mediation.NetworkAdapter
import com.cleversolutions.ads.mediation.NetworkInfo
import com.cleversolutions.ads.mediation.ViewAgent
import com.yandex.mobile.ads.common.MobileAds

/**
 * Yandex Mobile Ads. Each agent's ad unit id is the NetworkInfo's key.
 */
class YandexAdapter : NetworkAdapter("Yandex") {

    override fun getVersionAndVerify(): String = MobileAds.getLibraryVersion()

    override fun getRequiredVersion(): String = "7.0.0"

    override fun initMain() {
        MobileAds.initialize(contextService.context) { onInitialized(true, "") }
    }

    override fun initBanner(info: NetworkInfo, size: AdSize): ViewAgent =
        YandexBannerAd(info.networkKey).apply { adSize = size }

    override fun initInterstitial(info: NetworkInfo): AdAgent = YandexInterstitialAd(info.networkKey)

    override fun initRewarded(info: NetworkInfo): AdAgent = YandexRewardedAd(info.networkKey)
}
