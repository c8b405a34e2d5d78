/*
 * Reports whether the active network is connected, using the Context registered in Services.
 */
package com.cleversolutions.basement

import android.content.Context
import android.net.ConnectivityManager
import com.cleversolutions.internal.Services

object NetworkMonitor {
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        // Services.host() throws until Services.initialize has run.
        val manager = Services.host().context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
