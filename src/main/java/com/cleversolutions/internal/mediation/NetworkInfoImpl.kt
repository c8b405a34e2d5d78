/*
 * NetworkInfo built from plain values; the settings string is parsed into a new NetworkSettings on
 * every toJson call.
 */
package com.cleversolutions.internal.mediation

import com.cleversolutions.ads.mediation.NetworkInfo
import com.cleversolutions.ads.mediation.NetworkSettings

/**
 * A network's name, key and settings JSON.
 */
class NetworkInfoImpl @JvmOverloads constructor(
    override val networkName: String = "",
    override val networkKey: String = "",
    private val settings: String = "{}",
    override val sortOrder: Int = 0
) : NetworkInfo {
    /**
     * Invalid JSON throws JSONException here.
     */
    override fun toJson(): NetworkSettings = NetworkSettings(settings)
}
