/*
 * Connects Pangle, for bidding only. prepareSettings reads the app id, and initMain passes it with
 * the application context to PAGSdk.init. A failure is reported as the SDK message followed by its
 * code. initBidding maps the ad type and size to a settings field, requires a non-empty slot id
 * there and builds a PangleBidding from it.
 */
package com.cleversolutions.adapters

import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.cleversolutions.adapters.pangle.PangleBidding
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.bidding.BiddingAd
import com.cleversolutions.ads.mediation.KeyNotFoundException
import com.cleversolutions.ads.mediation.NetworkAdapter
import com.cleversolutions.ads.mediation.NetworkInfo

/**
 * Pangle, bidding by loading. The settings JSON gives "appId" and the slot id of each bidding field.
 */
class PangleAdapter : NetworkAdapter("Pangle") {

    override fun getVersionAndVerify(): String = PAGSdk.getSDKVersion()

    override fun getRequiredVersion(): String = "5.9.0.6"

    override fun prepareSettings(info: NetworkInfo) {
        appID = info.toJson().optString("appId", appID)
    }

    override fun initMain() {
        PAGSdk.init(contextService.context, appID, object : PAGSdk.PAGInitCallback {
            override fun success() = onInitialized(true, "")
            // For example, message "bad app" with code 5 is reported as "bad app Code: 5".
            override fun fail(code: Int, message: String) = onInitialized(false, "$message Code: $code")
        })
    }

    override fun initBidding(adType: Int, info: NetworkInfo, size: AdSize?): BiddingAd? {
        val field = getRemoteField(adType, size, true, true) ?: return null
        val slotId = info.toJson().optString(field)
        if (slotId.isEmpty()) throw KeyNotFoundException(field)
        return PangleBidding(adType, info, slotId)
    }
}
