package com.cleversolutions.ads.bidding

/**
 * The auction's notice to a bid: where to post which body, why it lost (2 timeout, 100 and up a
 * loss), and the winner's network name and price.
 */
class BidNotice(
    private val url: String,
    private val body: String,
    private val reason: Int,
    private val networkName: String,
    private val price: Double
) {
    fun getUrl(): String = url
    fun getBody(): String = body
    fun getReason(): Int = reason
    fun getNetworkName(): String = networkName
    fun getPrice(): Double = price
}
