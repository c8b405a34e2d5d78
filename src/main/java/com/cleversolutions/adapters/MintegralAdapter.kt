/*
 * Connects Mintegral, for bidding only. prepareSettings reads the app id and the app key, and each
 * keeps its current value when absent. initMain hands both keys and the application context to
 * MBridgeSDK.init, which reports success or an error text. initBidding maps the ad type and size
 * to a settings field. It reads the unit id from that field and the placement id from the same
 * name plus "_placement", then wraps them in a MintegralBidAd.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.mintegral.MintegralBidAd
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.bidding.BiddingAd
import com.cleversolutions.ads.mediation.KeyNotFoundException
import com.cleversolutions.ads.mediation.NetworkAdapter
import com.cleversolutions.ads.mediation.NetworkInfo
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.MBridgeSDK

/**
 * Mintegral, bidding only. The settings JSON gives "appId", "appKey", and per bidding field the
 * unit id (FIELD) and the placement id (FIELD_placement).
 */
class MintegralAdapter : NetworkAdapter("Mintegral") {
    var appKey = ""

    override fun getVersionAndVerify(): String = "MAL_16.3.51"

    override fun getRequiredVersion(): String = "16.3.51"

    override fun prepareSettings(info: NetworkInfo) {
        val settings = info.toJson()
        appID = settings.optString("appId", appID)
        appKey = settings.optString("appKey", appKey)
    }

    override fun initMain() {
        MBridgeSDK.init(appID, appKey, contextService.context, object : MBridgeSDK.SDKInitStatusListener {
            override fun onInitSuccess() = onInitialized(true, "")
            override fun onInitFail(error: String) = onInitialized(false, error)
        })
    }

    override fun initBidding(adType: Int, info: NetworkInfo, size: AdSize?): BiddingAd? {
        val field = getRemoteField(adType, size, true, true) ?: return null
        val settings = info.toJson()
        val unitId = settings.optString(field)
        // Only the unit id is checked. The placement id is passed on exactly as optString read it.
        if (unitId.isEmpty()) throw KeyNotFoundException(field)
        val ids = MBridgeIds(settings.optString(field + "_placement"), unitId)
        // A BannerSize is built only for ad type 1 with a known size, so an AdSize of 320x50
        // becomes BannerSize(320, 50). Other types get null.
        return MintegralBidAd(
            adType, info, ids, if (adType == 1 && size != null) BannerSize(size.width, size.height) else null
        )
    }
}
