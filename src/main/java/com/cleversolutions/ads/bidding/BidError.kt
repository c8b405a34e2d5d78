/*
 * A bid failure with a code, a message and an optional JSON body; the message-only constructor
 * uses code 0.
 */
package com.cleversolutions.ads.bidding

import org.json.JSONObject

class BidError @JvmOverloads constructor(
    private val code: Int,
    private val message: String,
    val body: JSONObject? = null
) {
    constructor(message: String) : this(0, message)

    fun getCode(): Int = code

    fun getMessage(): String = message
}
