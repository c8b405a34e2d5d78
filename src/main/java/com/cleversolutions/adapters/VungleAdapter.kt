/*
 * Connects Vungle for bidding. prepareSettings reads the app, publisher and endpoint ids, and each
 * keeps its current value when absent. initMain starts the SDK with the app id and the application
 * context. initBidding maps the ad type and size to a settings field holding a placement. It hands
 * that placement, with the adapter and its public publisherId and endPointId, to VungleBidRequest.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.vungle.VungleBidRequest
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.bidding.BiddingAd
import com.cleversolutions.ads.mediation.KeyNotFoundException
import com.cleversolutions.ads.mediation.NetworkAdapter
import com.cleversolutions.ads.mediation.NetworkInfo
import com.vungle.warren.InitCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

/**
 * Vungle, bidding over HTTP. The settings JSON gives "appId", "publisherId", "endPointId" and the
 * placement of each bidding field.
 */
class VungleAdapter : NetworkAdapter("Vungle") {
    var publisherId = ""
    var endPointId = ""

    override fun getVersionAndVerify(): String = "6.12.1"

    override fun getRequiredVersion(): String = "6.12.1"

    override fun prepareSettings(info: NetworkInfo) {
        val settings = info.toJson()
        appID = settings.optString("appId", appID)
        publisherId = settings.optString("publisherId", publisherId)
        endPointId = settings.optString("endPointId", endPointId)
    }

    override fun initMain() {
        Vungle.init(appID, contextService.context, object : InitCallback {
            override fun onSuccess() = onInitialized(true, "")
            // The exception message can be null, and then an empty text is reported.
            override fun onError(exception: VungleException) = onInitialized(false, exception.localizedMessage ?: "")
        })
    }

    override fun initBidding(adType: Int, info: NetworkInfo, size: AdSize?): BiddingAd? {
        // Unlike the other bidding adapters here, which pass true for both flags, this call passes
        // false for both. A null field means no bid for this type.
        val field = getRemoteField(adType, size, false, false) ?: return null
        val placement = info.toJson().optString(field)
        if (placement.isEmpty()) throw KeyNotFoundException(field)
        return VungleBidRequest(adType, info, placement, this)
    }
}
