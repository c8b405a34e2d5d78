package com.cleversolutions.internal.mediation

import android.os.SystemClock
import com.cleversolutions.ads.mediation.NetworkAdapter

/**
 * The library-wide state: modes, user, meta-data, session and the registered network adapters.
 */
object MediationCore {
    var debugMode = false
    var isTestMode: Boolean? = null
    var demoAdMode: Boolean? = null
    var userID: String? = null

    /**
     * Bit 1 forbids the Android 8 ANR avoidance.
     */
    var creativeDebugModeFlags = 0
    val metaData = HashMap<String, String>()
    var lockedNetworks: MutableList<String>? = null
    val staticNetworks = HashMap<String, NetworkAdapter>()

    var sessionCount = 0
        private set
    private var sessionStart = 0L

    /**
     * Time since the session started, in microseconds.
     */
    val sessionMicros: Long
        get() = if (sessionStart == 0L) 0L else (SystemClock.elapsedRealtime() - sessionStart) * 1000L

    fun isDebugMode(): Boolean = debugMode

    fun testMode(): Boolean? = isTestMode

    fun getMetaData(key: String): String? = metaData[key]

    fun startSession() {
        sessionCount++
        sessionStart = SystemClock.elapsedRealtime()
    }
}
