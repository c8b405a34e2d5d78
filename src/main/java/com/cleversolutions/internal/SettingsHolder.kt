package com.cleversolutions.internal

import com.cleversolutions.ads.mediation.SettingsFlags

/**
 * Per-network flags the caller sets. A network with no entry answers null.
 */
object SettingsHolder : SettingsFlags {
    val enabled = HashMap<String, Boolean>()
    val blocked = HashMap<String, Boolean>()
    val testOnly = HashMap<String, Boolean>()

    override fun isEnabled(networkName: String): Boolean? = enabled[networkName]
    override fun isBlocked(networkName: String): Boolean? = blocked[networkName]
    override fun isTestOnly(networkName: String): Boolean? = testOnly[networkName]
}
