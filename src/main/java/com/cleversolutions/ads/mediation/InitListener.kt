/*
 * Callback through which a network adapter reports that its initialization has finished.
 */
package com.cleversolutions.ads.mediation

fun interface InitListener {
    fun onInitFinished(adapter: NetworkAdapter)
}
