/*
 * Receives a bid's outcome: the JSON response or a BidError.
 */
package com.cleversolutions.ads.bidding

import org.json.JSONObject

interface BidListener {
    fun onBidSuccess(response: JSONObject)
    fun onBidError(error: BidError)
}
