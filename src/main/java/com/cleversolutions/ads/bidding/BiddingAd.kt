/*
 * Base bidding unit that holds one network bid and the ad agent that shows it, on top of the
 * mediation agent base. A bid reply arrives through onBidResponse, which turns HTTP codes and
 * errors into onBidError or onBidSuccess. Subclasses parse the JSON with parseBidResponse, then
 * attach an agent with attachAgent and bindAgent, so that onLoaded or onLoadFailed come back here.
 * A success runs onLoadCompleted, which starts a five-minute expiry window, records lastPrice and
 * tells a BiddingManager if the manager is one; a failure goes through reportError to
 * scheduleRetry, which clears the bid. checkExpiry later drops the agent and the bid once that
 * window has passed.
 */
package com.cleversolutions.ads.bidding

import android.util.Log
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.ads.mediation.AgentBase
import com.cleversolutions.ads.mediation.NetworkInfo
import com.cleversolutions.internal.HttpRequest
import com.cleversolutions.internal.HttpResponse
import com.cleversolutions.internal.bidding.BiddingManager
import com.cleversolutions.internal.bidding.NetworkPrices
import com.cleversolutions.internal.mediation.AgentLoadListener
import com.cleversolutions.internal.mediation.AgentsManager
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

abstract class BiddingAd(val format: Int, data: NetworkInfo) : AgentBase(data),
    BidListener, HttpRequest.ResponseListener, AgentLoadListener {

    var bid: Bid? = null
    var agent: AdAgent? = null
    /**
     * Price of the last completed load; reset does not touch it, so status text can still show it,
     * and only scheduleRetry sets it back to zero.
     */
    var lastPrice = 0.0
        private set
    /**
     * Wall-clock milliseconds after which the bid counts as expired; it stays 0 until startExpiry
     * runs, so isExpired is true before any load.
     */
    private var expiresAt: Long = 0
    /**
     * Matched against each bid's impid in parseBidResponse; reset clears it to an empty string.
     */
    var auctionId = ""

    init {
        // attachAgent copies this priority onto every agent it attaches.
        priority = 1
    }

    fun getBidPrice(): Double = bid?.getPrice() ?: 0.0

    /**
     * Format values 1, 2, 4 and 8 map to banner, interstitial, rewarded and native; any other
     * value gives AdType.None.
     */
    override fun getAdType(): AdType =
        when (format) {
            1 -> AdType.Banner
            2 -> AdType.Interstitial
            4 -> AdType.Rewarded
            8 -> AdType.Native
            else -> AdType.None
        }

    open val bidId: String?
        get() = bid?.getBidId()

    /**
     * Clears only the bid and the auction id; the agent and lastPrice stay, so a caller that must
     * drop the agent does it itself, as checkExpiry does.
     */
    open fun reset() {
        bid = null
        auctionId = ""
    }

    override fun scheduleRetry(delayMillis: Long, loadingFailState: Int) {
        // The price is zeroed before the bid is cleared and the base retry is scheduled, so a
        // failed unit shows 0 until its next completed load.
        lastPrice = 0.0
        reset()
        super.scheduleRetry(delayMillis, loadingFailState)
    }

    /**
     * Ready only while a bid is held and the load state is 0; a reset alone makes it false.
     */
    override val isReady: Boolean
        get() = bid != null && loadState == 0

    abstract fun createAgent(): AdAgent

    protected fun startExpiry() {
        // 300000 ms is five minutes, counted from the moment the load completed.
        expiresAt = System.currentTimeMillis() + 300000
    }

    protected fun isExpired(): Boolean = expiresAt < System.currentTimeMillis()

    /**
     * With no bid the listener gets an error; with a win-notice URL for this price the listener
     * waits on that GET; otherwise it gets an empty JSON object as an immediate success.
     */
    open fun sendWinNotice(price: Double, listener: BidListener) {
        val currentBid = bid
        if (currentBid == null) {
            listener.onBidError(BidError("Bid is null"))
            return
        }
        val url = currentBid.getWinNoticeUrl(price)
        if (url != null) {
            sendRequest(url, listener)
            return
        }
        listener.onBidSuccess(JSONObject())
    }

    open fun handleNotice(notice: BidNotice) {
        sendPost(notice.getUrl(), notice.getBody())
    }

    open fun checkExpiry(lossReason: Int, losePrice: Double) {
        // Inside the window nothing happens; after it, the agent is disposed, the bid's expiry URL
        // is fired with the loss reason and price and no listener, and then bid and auction id are
        // cleared.
        if (isExpired()) {
            agent?.let {
                it.logMessage("Ad has Expired")
                it.disposeSafely()
                agent = null
            }
            bid?.getExpiryUrl(lossReason, losePrice)?.let {
                sendRequest(it, null)
            }
            reset()
        }
    }

    override fun onBidResponse(response: HttpResponse) {
        val body = response.getBody()
        // Checks run in order: 204 becomes error code 3, while 400 and any transport error become
        // code 0; only a non-null body that passes all of them counts as success.
        if (response.getCode() == 204) {
            onBidError(BidError(3, "No bid", body))
        } else if (response.getCode() == 400) {
            onBidError(BidError(0, "Invalid Bid request", body))
        } else if (response.getError() != null) {
            onBidError(BidError(0, response.getError().toString(), body))
        } else {
            if (body == null) {
                onBidError(BidError(0, "Response is empty", null))
            } else {
                onBidSuccess(body)
            }
        }
    }

    override fun onBidError(error: BidError) {
        // Every bid error ends in reportError, so it reaches the manager and schedules a retry
        // with load state 3.
        reportError(error, -1)
    }

    override fun onBidSuccess(response: JSONObject) {
        // Here any successful body counts as a completed load without being parsed.
        onLoadCompleted()
    }

    /**
     * The retry delay depends on the error code. Code 2 waits 10000 ms, and codes 6 and 1004 wait
     * 360000 ms (6 minutes). Any other code uses retryDelay * 1000, so the -1 passed by callers
     * here becomes -1000. Every path sets load state 3.
     */
    protected fun reportError(error: BidError, retryDelay: Long) {
        // For example, lastPrice 1.5 and the message "No bid" give "Last: 1.5000 Error: No bid".
        statusMessage = String.format("Last: %.4f", lastPrice) + " Error: ${error.getMessage()}"
        (manager as? BiddingManager)?.onBidFailed(this, error)
        scheduleRetry(
            when (error.getCode()) {
                2 -> 10000L
                6, 1004 -> 360000L
                else -> retryDelay * 1000
            }, 3
        )
    }

    override fun onLoaded(agent: AdAgent) {
        // The listener is detached before the check, so an agent that has since been replaced
        // stops reporting here and its load is ignored.
        agent.loadListener = null
        if (this.agent == agent) {
            onLoadCompleted()
        }
    }

    fun attachAgent(agent: AdAgent, manager: AgentsManager) {
        // The agent gets the current bid price (0.0 with no bid) and this unit's network info
        // before it is stored as the current agent.
        agent.onNetworkLoaded(manager, getBidPrice(), networkInfo)
        // Refresh priority
        agent.priority = priority
        this.agent = agent
    }

    protected fun attachAgentToManager(agent: AdAgent) {
        // Needs manager to be set; a null manager throws here.
        attachAgent(agent, manager!!)
    }

    @Throws(JSONException::class)
    open fun bidRequest(request: BidRequest) {
        // Not implemented
        onBidError(BidError(0, "Not implemented"))
    }

    protected fun sendRequest(host: String, listener: BidListener?) {
        HttpRequest(Request.Builder().url(host), listener, null).start()
    }

    /**
     * The body is posted with a null media type, and this unit is passed to HttpRequest as the
     * listener.
     */
    protected fun sendPost(host: String, postBody: String) {
        HttpRequest(
            Request.Builder()
                .url(host)
                .post(RequestBody.create(null, postBody)),
            null,
            this
        ).start()
    }

    protected fun parseBidResponse(response: JSONObject) {
        // Stays null for an empty object, a missing seatbid array, no matching impid or a parse
        // exception, so bid is always overwritten, possibly with null.
        var createdBid: Bid? = null

        try {
            if (response.length() != 0) {
                val seatBids = response.optJSONArray("seatbid")
                if (seatBids != null) {
                    // The first bid matching the auction id wins
                    search@ for (i in 0 until seatBids.length()) {
                        val seatBid = seatBids.getJSONObject(i)
                        val bids = seatBid.optJSONArray("bid") ?: continue
                        for (j in 0 until bids.length()) {
                            val bid = bids.getJSONObject(j)
                            // Example: with auctionId "imp1", the first bid whose impid is "imp1"
                            // is taken even if later seats also match; currency defaults to USD
                            // and price to 0.0 when they are missing.
                            if (bid.optString("impid") == auctionId) {
                                createdBid = Bid(
                                    bid,
                                    seatBid.optString("seat"),
                                    response.optString("bidid"),
                                    response.optString("cur", "USD"),
                                    bid.optDouble("price", 0.0),
                                    bid.optString("adm")
                                )
                                break@search
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are only logged; createdBid is assigned as the last step in the try, so a
            // failure leaves bid null.
            Log.e("CAS", "Create bid response: " + e.javaClass.name, e)
        }

        bid = createdBid
    }

    protected fun failWith(message: String) {
        // Takes the same path as onBidError: a failure report to the bidding manager and a retry
        // with load state 3.
        reportError(BidError(0, message, null), -1)
    }

    // <editor-fold defaultstate="collapsed" desc="Listeners">
    override fun onLoadCompleted() {
        // Base completion runs first, then the expiry window starts and the price is captured
        // before the manager is told, so onBidLoaded sees the new lastPrice.
        super.onLoadCompleted()
        startExpiry()

        lastPrice = getBidPrice()
        statusMessage = String.format("Last: %.4f", lastPrice)
        (manager as? BiddingManager)?.onBidLoaded(this)
    }

    override fun onLoadTimeout() {
        // The base timeout handling runs first, then the bidding manager gets error 408.
        super.onLoadTimeout()
        (manager as? BiddingManager)?.onBidFailed(
            this,
            BidError(408, "Timeout", null)
        )
    }

    override fun onLoadFailed(agent: AdAgent) {
        // Detach this listener from the agent
        agent.loadListener = null
        if (this.agent == agent) {
            // Only banner units (format 1) dispose the failed agent here; for other formats the
            // reference stays in agent.
            if (this.format == 1) {
                agent.disposeSafely()
            }
            // Change state to Error
            reportError(BidError(agent.errorCode, agent.statusMessage, null), -1)
        }
    }

    open val netName: String get() = getNetworkName()

    protected fun bindAgent(agent: AdAgent) {
        agent.loadListener = this
    }

    /**
     * Returns false for any mediation name.
     */
    open fun supportsMediation(mediation: String, data: NetworkInfo): Boolean {
        return false
    }

    override fun getCreativeIdentifier(): String? {
        return null
    }
    // </editor-fold>

    companion object BidErrors {
        fun getErrorText(code: Int): String {
            return when (code) {
                1 -> "Technical Error"
                2 -> "Invalid Request"
                3 -> "Known Web Spider"
                4 -> "Suspected Non-Human Traffic"
                5 -> "Cloud, Data center, or Proxy IP"
                6 -> "Unsupported Device"
                7 -> "Blocked Publisher or Site"
                8 -> "Unmatched User"
                9 -> "Daily Reader Cap Met"
                10 -> "Daily Domain Cap Met"
                else -> "Unknown Error"
            }
        }

        fun getNetworkPrice(net: String, imp: Int): Double {
            return NetworkPrices.getPrice(net, imp)
        }
    }

}
