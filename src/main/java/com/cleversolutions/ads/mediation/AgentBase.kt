/*
 * Holds the load-state and retry timing shared by agents, and reports network name, key, ad type,
 * session figures and version for AgentInfo. loadState becomes 2 on start, 0 on completion, 4 on
 * timeout and a caller-given fail state on failure. nextLoadTime first stores the load start and
 * then the earliest retry time. scheduleRetry chooses between a fixed delay, a growing backoff and
 * an immediate reset.
 */
package com.cleversolutions.ads.mediation

import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AgentInfo
import com.cleversolutions.internal.RetryPolicy
import com.cleversolutions.internal.WeakDelegate
import com.cleversolutions.internal.mediation.AgentsManager
import com.cleversolutions.internal.mediation.MediationCore
import com.cleversolutions.internal.mediation.NetworkInfoImpl

abstract class AgentBase(networkInfo: NetworkInfo) : AgentInfo {

    internal var manager: AgentsManager? by WeakDelegate<AgentsManager>(null)

    var networkInfo: NetworkInfo = networkInfo

    /**
     * A retry is due once the scheduled time has passed, but not in state 4 or above, which
     * includes the timeout state.
     */
    open val isRetryDue: Boolean
        get() = loadState < 4 && nextLoadTime < System.currentTimeMillis()

    val elapsedMillis: Long
        get() = if (nextLoadTime > 0L) System.currentTimeMillis() - nextLoadTime else 0L

    var loadState = 0
    var statusMessage = ""
    final override var priority = 0

    private var nextLoadTime = 0L
    private var retryDelay = RetryPolicy.initialDelay

    constructor(net: String) : this(NetworkInfoImpl(net))

    open fun onLoadStarted() {
        statusMessage = ""
        loadState = 2
        nextLoadTime = System.currentTimeMillis()
    }

    open fun scheduleRetry(delayMillis: Long, loadingFailState: Int) {
        when {
            // A negative delay uses backoff: with retryDelay at 10000 ms the retry waits 10 s and
            // the next 12 s, capped at 300000 ms.
            delayMillis < 0L -> {
                loadState = loadingFailState
                nextLoadTime = System.currentTimeMillis() + retryDelay
                retryDelay = (retryDelay + retryDelay / 5L).coerceAtMost(5L * 60L * 1000L)
            }

            delayMillis > 0L -> {
                loadState = loadingFailState
                nextLoadTime = System.currentTimeMillis() + delayMillis
            }

            else -> {
                loadState = 0
                nextLoadTime = 0L
            }
        }
    }

    open fun onLoadCompleted() {
        statusMessage = ""
        loadState = 0
    }

    open fun onLoadTimeout() {
        loadState = 4
    }

    override fun getAdType(): AdType = manager?.adType ?: AdType.None
    override fun getNetworkName(): String = networkInfo.networkName
    override fun getNetworkKey(): String = networkInfo.networkKey
    final override fun getSessionCount(): Int = MediationCore.sessionCount
    /**
     * Session time is kept in microseconds, so 2500000 becomes 2.5 seconds.
     */
    final override fun getSessionSeconds(): Double = MediationCore.sessionMicros / 1000000.0

    override val version: String
        get() = runCatching { MediationCore.staticNetworks[getNetworkName()]?.getVersionAndVerify() }
            .getOrNull() ?: ""
}
