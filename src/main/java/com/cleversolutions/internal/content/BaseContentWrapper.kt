/*
 * Callbacks that an agent's shown content makes to its caller; the tests treat onContentReady as
 * the close and onContentEnded as the reward.
 */
package com.cleversolutions.internal.content

import com.cleversolutions.ads.mediation.AdAgent

/**
 * The caller's side of a shown ad.
 */
interface BaseContentWrapper {
    fun onVisibilityChanged(agent: AdAgent)
    fun onContentReady(agent: AdAgent)
    fun onContentEnded()
    fun onClicked(agent: AdAgent)
    fun onError(agent: AdAgent, message: String)
    fun onRevenueReset()
    fun onRevenuePaid(agent: AdAgent, revenue: Double, priority: Int)
}
