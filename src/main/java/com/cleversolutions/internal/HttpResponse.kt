/*
 * Immutable HTTP result: status code (0 when the request failed), JSON body and error.
 */
package com.cleversolutions.internal

import org.json.JSONObject

class HttpResponse(private val code: Int, private val body: JSONObject?, private val error: Throwable?) {
    fun getCode(): Int = code
    fun getBody(): JSONObject? = body
    fun getError(): Throwable? = error
}
