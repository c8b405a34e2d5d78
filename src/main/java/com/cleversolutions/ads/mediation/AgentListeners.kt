/*
 * Declares a single-method callback that receives an agent and its integer state.
 */
package com.cleversolutions.ads.mediation

interface AgentListeners {
    fun interface StateListener {
        fun onStateChanged(agent: AgentBase, state: Int)
    }
}
