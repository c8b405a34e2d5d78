package com.cleversolutions.ads.mediation

/**
 * What a loadable ad adds to its AgentInfo.
 */
interface AdLoadable {
    val extraInfo: String?
    fun getRevenue(): Double
    fun showContent(wrapper: NetworkAdapter)
}
