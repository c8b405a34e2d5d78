package com.cleversolutions.ads.bidding

import org.json.JSONObject

/**
 * One OpenRTB bid. Its nurl is the win notice and its lurl the loss or expiry notice, with the
 * macros ${AUCTION_PRICE} and ${AUCTION_LOSS} filled in.
 */
class Bid(
    private val bid: JSONObject?,
    val seat: String?,
    private val bidId: String?,
    val currency: String,
    private val price: Double,
    val adm: String?
) {
    /**
     * A bid known by its price alone.
     */
    constructor(price: Double) : this(null, null, null, "USD", price, null)

    fun getPrice(): Double = price

    fun getBidId(): String? = bidId

    fun getWinNoticeUrl(price: Double): String? = fill("nurl", price, null)

    fun getExpiryUrl(reason: Int, price: Double): String? = fill("lurl", price, reason)

    private fun fill(key: String, price: Double, reason: Int?): String? {
        val url = bid?.optString(key)
        if (url.isNullOrEmpty()) return null
        return url.replace("\${AUCTION_PRICE}", price.toString())
            .replace("\${AUCTION_LOSS}", reason?.toString() ?: "")
    }
}
