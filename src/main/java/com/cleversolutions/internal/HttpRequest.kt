package com.cleversolutions.internal

import com.cleversolutions.ads.bidding.BidError
import com.cleversolutions.ads.bidding.BidListener
import com.cleversolutions.basement.Dispatcher
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Sends one request on okhttp's threads and hands the result back on the UI thread: to the
 * BidListener as the JSON body of any 2xx (empty when it is not JSON) or a BidError with the HTTP
 * code, and to the ResponseListener as an HttpResponse.
 */
class HttpRequest(
    private val request: Request.Builder,
    private val listener: BidListener?,
    private val responseListener: ResponseListener?
) : Callback {

    fun interface ResponseListener {
        fun onBidResponse(response: HttpResponse)
    }

    fun start() {
        client.newCall(request.build()).enqueue(this)
    }

    override fun onFailure(call: Call, e: IOException) {
        deliver(HttpResponse(0, null, e))
    }

    override fun onResponse(call: Call, response: Response) {
        val result = response.use {
            try {
                val text = it.body?.string()
                HttpResponse(it.code, if (text.isNullOrBlank()) null else JSONObject(text), null)
            } catch (e: Exception) {
                HttpResponse(it.code, null, e)
            }
        }
        deliver(result)
    }

    private fun deliver(response: HttpResponse) {
        Dispatcher.post {
            responseListener?.onBidResponse(response)
            if (listener != null) {
                val error = response.getError()
                when {
                    response.getCode() in 200..299 -> listener.onBidSuccess(response.getBody() ?: JSONObject())
                    error != null -> listener.onBidError(BidError(response.getCode(), error.toString()))
                    else -> listener.onBidError(
                        BidError(response.getCode(), "HTTP ${response.getCode()}", response.getBody())
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The one client all requests use.
         */
        @JvmStatic
        var client: OkHttpClient = OkHttpClient()
    }
}
