/*
 * Keeps the caller's Context as a HostContext for the library; host() throws until initialize has
 * run.
 */
package com.cleversolutions.internal

import android.content.Context
import com.cleversolutions.ads.mediation.HostContext
import com.cleversolutions.internal.mediation.MediationCore

/**
 * The library's start: the caller gives its Context once.
 */
object Services {
    private var host: HostContext? = null

    @JvmStatic
    fun initialize(context: Context) {
        host = HostContext(context)
        // Each call adds a session and resets the session clock.
        MediationCore.startSession()
    }

    @JvmStatic
    fun host(): HostContext = host ?: throw IllegalStateException("Call Services.initialize(context) first")
}
