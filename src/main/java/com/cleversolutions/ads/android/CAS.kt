/*
 * One shared settings and targeting instance; BidRequest reads its targeting from here.
 */
package com.cleversolutions.ads.android

import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.TargetingOptions

object CAS {
    @JvmField
    val settings = AdsSettings()

    @JvmField
    val targetingOptions = TargetingOptions()
}
