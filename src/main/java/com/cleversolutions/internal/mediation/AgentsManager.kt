package com.cleversolutions.internal.mediation

import android.content.Context
import android.util.Log
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.AgentBase
import com.cleversolutions.ads.mediation.AgentListeners

/**
 * The agents of one ad type. Tells its state listener each change of an agent's load state.
 */
open class AgentsManager @JvmOverloads constructor(
    val context: Context?,
    val adType: AdType,
    val adSize: AdSize? = null,
    val listener: AgentListeners.StateListener? = null
) {
    fun notifyChanged(agent: AgentBase) {
        listener?.onStateChanged(agent, agent.loadState)
    }

    /**
     * Logged when asked, or in debug mode.
     */
    fun log(message: String, agent: AgentBase, needsLog: Boolean) {
        if (needsLog || MediationCore.isDebugMode()) Log.d("CAS", "[${agent.getNetworkName()}] $adType $message")
    }

    fun log(message: String, agent: AgentBase) {
        Log.e("CAS", "[${agent.getNetworkName()}] $adType $message")
    }
}
