package com.cleversolutions.internal.bidding

/**
 * The last price each network bid, by impression format.
 */
object NetworkPrices {
    private val prices = HashMap<String, Double>()

    fun setPrice(net: String, imp: Int, price: Double) {
        prices["$net:$imp"] = price
    }

    fun getPrice(net: String, imp: Int): Double = prices["$net:$imp"] ?: 0.0
}
