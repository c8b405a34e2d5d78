/*
 * Shared helpers for the Robolectric adapter tests. waitUntil drives the paused main Looper while
 * background work runs, and bid takes an adapter's bidding unit through one bid request. Recorder
 * turns every listener callback into a string in events, and serveAllRequests reroutes
 * HttpRequest's shared client to a MockWebServer. Tests assert on Recorder.events and its revenue
 * and priority fields after waitUntil returns.
 */
package com.cleversolutions

import android.os.Looper
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.ads.mediation.AgentBase
import com.cleversolutions.ads.mediation.AgentListeners
import com.cleversolutions.ads.mediation.InitListener
import com.cleversolutions.ads.mediation.NetworkAdapter
import com.cleversolutions.ads.mediation.NetworkInfo
import com.cleversolutions.ads.bidding.BidError
import com.cleversolutions.ads.bidding.BidListener
import com.cleversolutions.ads.bidding.BidRequest
import com.cleversolutions.ads.bidding.BiddingAd
import com.cleversolutions.internal.bidding.BiddingManager
import com.cleversolutions.internal.content.BaseContentWrapper
import com.cleversolutions.internal.mediation.AgentLoadListener
import com.cleversolutions.internal.mediation.AgentsManager
import com.cleversolutions.internal.HttpRequest
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main Looper and waits for the background thread until the condition holds. */
fun waitUntil(condition: () -> Boolean) {
    // The 3 s cap makes a condition that is never reached fail the assertion instead of hanging
    // the test.
    val end = System.currentTimeMillis() + 3000
    while (!condition() && System.currentTimeMillis() < end) {
        // The main Looper runs posted tasks only when idled; each pass advances its clock 10 ms,
        // which also fires delayed posts that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
        // The sleep gives okhttp and the background thread time to progress.
        Thread.sleep(5)
    }
    // The condition is checked once more, so one reached on the last pass still passes.
    assertTrue("condition not reached", condition())
}

/** The adapter's bidding unit for the format after one bid request, its BiddingManager telling rec. */
@Suppress("UNCHECKED_CAST")
fun <T : BiddingAd> NetworkAdapter.bid(
    format: Int, info: NetworkInfo, rec: Recorder, size: AdSize? = if (format == 1) AdSize.BANNER else null,
    request: BidRequest = BidRequest(RuntimeEnvironment.getApplication(), 0.0, null)
): T {
    // The cast is unchecked: a wrong T fails only where the caller uses the result.
    val bidding = initBidding(format, info, size) as T
    // rec also becomes the manager's state listener, so state changes land in rec.events.
    bidding.manager = rec.keep(BiddingManager(RuntimeEnvironment.getApplication(), bidding.getAdType(), size, rec))
    bidding.onLoadStarted()
    bidding.bidRequest(request)
    // Returns once loadState is no longer 2, whether the bid succeeded or failed.
    waitUntil { bidding.loadState != 2 }
    return bidding
}

/** What a caller's content wrapper and its state, load, bid and init listeners were told. */
class Recorder : BaseContentWrapper, AgentListeners.StateListener, AgentLoadListener, BidListener, InitListener {
    /**
     * Synchronized because callbacks can arrive off the test thread; has() locks it too, so
     * contains does not race an add.
     */
    val events = java.util.Collections.synchronizedList(mutableListOf<String>())
    /**
     * -1 until a revenue callback arrives, so a test can tell no payment from zero.
     */
    var revenue = -1.0
    var priority = -1

    /** Agents hold their manager weakly, so the recorder keeps each one it is given. */
    private val managers = mutableListOf<AgentsManager>()

    /**
     * Returns the same manager, so a constructor call can be wrapped inline.
     */
    fun <T : AgentsManager> keep(manager: T) = manager.also { managers.add(it) }

    /**
     * A plain manager whose state listener is this recorder.
     */
    fun manager(type: AdType, size: AdSize? = null) =
        keep(AgentsManager(RuntimeEnvironment.getApplication(), type, size, this))

    fun has(event: String) = synchronized(events) { events.contains(event) }

    override fun onStateChanged(agent: AgentBase, state: Int) { events.add("state$state") }
    override fun onLoaded(agent: AdAgent) { events.add("loaded") }
    override fun onLoadFailed(agent: AdAgent) { events.add("loadFailed") }
    override fun onVisibilityChanged(agent: AdAgent) { events.add("shown") }
    /**
     * Recorded as closed; the tests wait for this event as the end of a show.
     */
    override fun onContentReady(agent: AdAgent) { events.add("closed") }
    override fun onContentEnded() { events.add("reward") }
    override fun onClicked(agent: AdAgent) { events.add("click") }
    override fun onError(agent: AdAgent, message: String) { events.add("error:$message") }
    override fun onRevenueReset() {}
    /**
     * The event text holds the JSON body, for example bid:{} for an empty success.
     */
    override fun onBidSuccess(response: JSONObject) { events.add("bid:$response") }
    override fun onBidError(error: BidError) { events.add("bidError:${error.getMessage()}") }
    /**
     * Records the adapter's state number, for example init0.
     */
    override fun onInitFinished(adapter: NetworkAdapter) { events.add("init${adapter.state}") }
    override fun onRevenuePaid(agent: AdAgent, revenue: Double, priority: Int) {
        events.add("revenue")
        this.revenue = revenue
        this.priority = priority
    }
}

/** Sends every request of HttpRequest's client to the local server, path and query kept. */
fun MockWebServer.serveAllRequests() {
    val server = this
    // Replaces the shared client for every later HttpRequest until it is set again.
    HttpRequest.client = OkHttpClient.Builder().addInterceptor { chain ->
        val url = chain.request().url
        // Forced to http because the local server is not given TLS here.
        val local = url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
        chain.proceed(chain.request().newBuilder().url(local).build())
    }.build()
}
