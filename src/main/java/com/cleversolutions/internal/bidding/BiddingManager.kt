/*
 * Bidding units report their outcome here. A loaded bid is logged only in debug mode, its price is
 * stored in NetworkPrices under network and format, and the state listener is told at once. A
 * failed bid is always logged, and the listener is told on a later main-Looper turn.
 */
package com.cleversolutions.internal.bidding

import android.content.Context
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.bidding.BidError
import com.cleversolutions.ads.bidding.BiddingAd
import com.cleversolutions.ads.mediation.AgentListeners
import com.cleversolutions.basement.Dispatcher
import com.cleversolutions.internal.mediation.AgentsManager

/**
 * An AgentsManager that also runs bidding units.
 */
class BiddingManager @JvmOverloads constructor(
    context: Context?,
    adType: AdType,
    adSize: AdSize? = null,
    listener: AgentListeners.StateListener? = null
) : AgentsManager(context, adType, adSize, listener) {

    fun onBidLoaded(bidding: BiddingAd) {
        log("Bid loaded: ${bidding.lastPrice}", bidding, false)
        // The price is stored before notifying, so a listener that reads it sees the new price.
        NetworkPrices.setPrice(bidding.getNetworkName(), bidding.format, bidding.lastPrice)
        notifyChanged(bidding)
    }

    fun onBidFailed(bidding: BiddingAd, error: BidError) {
        log("Bid failed: ${error.getCode()} ${error.getMessage()}", bidding, true)
        // Told after the caller has set the failed state.
        Dispatcher.post { notifyChanged(bidding) }
    }
}
