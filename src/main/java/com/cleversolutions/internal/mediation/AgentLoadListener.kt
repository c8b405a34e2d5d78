/*
 * Told whether an agent's load succeeded or failed, naming the agent.
 */
package com.cleversolutions.internal.mediation

import com.cleversolutions.ads.mediation.AdAgent

interface AgentLoadListener {
    fun onLoaded(agent: AdAgent)
    fun onLoadFailed(agent: AdAgent)
}
