package com.cleversolutions.ads

/**
 * What a loaded or loading source tells about itself.
 */
interface AgentInfo {
    var priority: Int
    val version: String
    val isReady: Boolean
    fun getAdType(): AdType
    fun getNetworkName(): String
    fun getNetworkKey(): String
    fun getSessionCount(): Int
    fun getSessionSeconds(): Double

    /**
     * The id of the creative or placement, or null when unknown.
     */
    fun getCreativeIdentifier(): String?
}
