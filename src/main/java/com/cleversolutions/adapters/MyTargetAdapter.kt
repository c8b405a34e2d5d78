/*
 * Connects myTarget. initMain calls onInitializeDelayed rather than starting an SDK.
 * prepareSettings stores the app id and the SSP id on the adapter, which initBidding passes to
 * each MyTargetBidding. Banner, interstitial and rewarded agents use the NetworkInfo's key, parsed
 * as an integer, as their slot id. Bidding instead reads an integer tag id from the field that
 * getRemoteField picks.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.mytarget.MyTargetBannerAd
import com.cleversolutions.adapters.mytarget.MyTargetBidding
import com.cleversolutions.adapters.mytarget.MyTargetInterstitialAd
import com.cleversolutions.adapters.mytarget.MyTargetRewardedAd
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.bidding.BiddingAd
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.ads.mediation.KeyNotFoundException
import com.cleversolutions.ads.mediation.NetworkAdapter
import com.cleversolutions.ads.mediation.NetworkInfo
import com.cleversolutions.ads.mediation.ViewAgent

/**
 * myTarget. A slot id is the NetworkInfo's key; the settings JSON gives "appId", "sspId" and the
 * bidding tag ids.
 */
class MyTargetAdapter : NetworkAdapter("myTarget") {
    var sspId = ""

    override fun getVersionAndVerify(): String = "5.16.3"

    override fun getRequiredVersion(): String = "5.16.3"

    override fun prepareSettings(info: NetworkInfo) {
        val settings = info.toJson()
        appID = settings.optString("appId", appID)
        sspId = settings.optString("sspId", sspId)
    }

    // The SDK needs no start of its own.
    override fun initMain() {
        onInitializeDelayed()
    }

    /**
     * toInt throws NumberFormatException when the key is not a decimal integer, so a non-numeric
     * key makes agent creation fail.
     */
    override fun initBanner(info: NetworkInfo, size: AdSize): ViewAgent =
        MyTargetBannerAd(info.networkKey.toInt(), null).apply { adSize = size }

    override fun initInterstitial(info: NetworkInfo): AdAgent = MyTargetInterstitialAd(info.networkKey.toInt(), null)

    override fun initRewarded(info: NetworkInfo): AdAgent = MyTargetRewardedAd(info.networkKey.toInt(), null)

    override fun initBidding(adType: Int, info: NetworkInfo, size: AdSize?): BiddingAd? {
        val field = getRemoteField(adType, size, true, true) ?: return null
        // optInt gives 0 for a missing or non-numeric field, so 0 is treated as absent and can
        // never serve as a tag id.
        val tagId = info.toJson().optInt(field)
        if (tagId == 0) throw KeyNotFoundException(field)
        // The size is passed only for ad type 1. Other types get null even when a size is given.
        return MyTargetBidding(adType, info, tagId, if (adType == 1) size else null, this)
    }
}
