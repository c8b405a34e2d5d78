/*
 * Robolectric tests check the Vungle adapter's bid requests to a MockWebServer, the agents built
 * from a won bid, and how each failure is reported. Bids are posted as JSON to a path built from
 * the endPointId setting, and a reply comes either from `answerBid`, which echoes the request id
 * as the bid's impid, or from a response queued with `enqueue`. `Vungle.bidToken` is set in setUp
 * because a bid with a missing or invalid token never reaches the server. The bid id a reply
 * carries is later checked through `Vungle.canPlayAd` to prove the agent loaded the won bid.
 */
package com.cleversolutions.adapters

import android.content.Context
import android.net.ConnectivityManager
import com.cleversolutions.Recorder
import com.cleversolutions.adapters.vungle.VungleBidRequest
import com.cleversolutions.adapters.vungle.VungleInterstitialAd
import com.cleversolutions.adapters.vungle.VungleVideoAd
import com.cleversolutions.ads.bidding.BidRequest
import com.cleversolutions.bid
import com.cleversolutions.internal.Services
import com.cleversolutions.internal.mediation.NetworkInfoImpl
import com.cleversolutions.serveAllRequests
import com.cleversolutions.waitUntil
import com.vungle.warren.Vungle
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VungleAdapterTest {
    private val server = MockWebServer()
    private val adapter = VungleAdapter()
    private val rec = Recorder()
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Placements per format are PL_B under banner_rtb, PL_I under inter_rtb and PL_R under
     * reward_rtb; publisherId and endPointId appear in the request body and path.
     */
    private val info = NetworkInfoImpl("Vungle", "", """{"appId":"v-app","publisherId":"pub-1","endPointId":"ep-1","banner_rtb":"PL_B","inter_rtb":"PL_I","reward_rtb":"PL_R"}""")

    @Before
    fun setUp() {
        Services.initialize(context)
        server.serveAllRequests()
        adapter.prepareSettings(info)
        // A sixteen-character token is accepted, while failuresAreReported shows that null and
        // "short" are refused.
        Vungle.bidToken = "token-0123456789"
    }

    @After
    fun tearDown() = server.shutdown()

    private val request get() = BidRequest(context, 0.3, "10.0.0.2")

    /** Answers each bid request with a bid of this id at 0.9, for the request's auction. */
    private fun answerBid(bidId: String) {
        // The body is read here without cloning, which consumes it, so tests using this dispatcher
        // do not read request bodies afterwards; echoing the request's id as impid makes the bid
        // match its auction.
        server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(r: okhttp3.mockwebserver.RecordedRequest) = MockResponse().setBody(
                """{"bidid":"$bidId","seatbid":[{"bid":[{"impid":"${JSONObject(r.body.readUtf8()).getString("id")}","price":0.9}]}]}"""
            )
        }
    }

    @Test
    fun initNeedsAppId() {
        adapter.initialize(rec)
        val noAppId = VungleAdapter()
        noAppId.initialize(rec)
        waitUntil { rec.events.size == 2 }
        assertEquals(listOf("init0", "init3"), rec.events)
        assertEquals("App id is empty", noAppId.errorMessage)
    }

    @Test
    fun requestBodyByFormat() {
        // A 204 reply ends the bid with no bid; only the posted body is checked here.
        server.enqueue(MockResponse().setResponseCode(204))
        adapter.bid<VungleBidRequest>(1, info, rec, request = request)
        val metrics = context.resources.displayMetrics
        val banner = JSONObject(server.takeRequest().also { assertEquals("/bid/t/ep-1", it.path) }.body.readUtf8())
        val imp = banner.getJSONArray("imp").getJSONObject(0)
        assertEquals("PL_B", imp.getString("tagid"))
        // Format 1 is sent with instl 1 and a banner object the size of the whole display in
        // pixels, the token under ext.vungle.bid_token, the publisher from publisherId and at 1.
        assertEquals(1, imp.getInt("instl"))
        assertEquals(metrics.widthPixels, imp.getJSONObject("banner").getInt("w"))
        assertEquals(metrics.heightPixels, imp.getJSONObject("banner").getInt("h"))
        assertEquals("token-0123456789", imp.getJSONObject("ext").getJSONObject("vungle").getString("bid_token"))
        assertEquals("pub-1", banner.getJSONObject("app").getJSONObject("publisher").getString("id"))
        assertEquals(1, banner.getInt("at"))

        server.enqueue(MockResponse().setResponseCode(204))
        // Format 4 uses the reward_rtb placement and sends a video object in place of banner.
        adapter.bid<VungleBidRequest>(4, info, rec, request = request)
        val video = JSONObject(server.takeRequest().body.readUtf8()).getJSONArray("imp").getJSONObject(0)
        assertEquals("PL_R", video.getString("tagid"))
        assertFalse(video.has("banner"))
        assertEquals(metrics.widthPixels, video.getJSONObject("video").getInt("w"))
    }

    @Test
    fun bidLoadsVideoWithBidIdAndCompletionEndsContent() {
        for (format in listOf(1, 2, 4)) {
            answerBid("bid-$format")
            // Each format gets its own bid id, bid-1, bid-2 or bid-4, so canPlayAd can prove the
            // agent loaded the bid it won.
            val bidding: VungleBidRequest = adapter.bid(format, info, rec, request = request)
            assertTrue(bidding.isReady)
            assertEquals(0.9, bidding.getBidPrice(), 0.0)
            val agent = bidding.createAgent()
            // Format 1 maps to VungleInterstitialAd, and formats 2 and 4 to VungleVideoAd.
            assertEquals(if (format == 1) VungleInterstitialAd::class.java else VungleVideoAd::class.java, agent.javaClass)
            bidding.attachAgent(agent, bidding.manager!!)
            agent.onLoadStarted()
            waitUntil { agent.isReady }
            // "BIR" indexed by the format's place in the list picks the placement: format 4 is at
            // index 2, giving PL_R.
            assertTrue(Vungle.canPlayAd("PL_" + "BIR"[listOf(1, 2, 4).indexOf(format)], "bid-$format"))
            val shown = Recorder()
            agent.showContent(shown)
            waitUntil { shown.has("closed") }
            assertTrue(shown.has("shown"))
            // Both video formats report a reward when the content ends, and format 1 does not.
            assertEquals(format != 1, shown.has("reward"))
        }
    }

    @Test
    fun agentLoadFailureFromBidId() {
        // Bid id "fail:Ad expired" makes the agent's load fail with the text after the colon as
        // its status message.
        answerBid("fail:Ad expired")
        val bidding: VungleBidRequest = adapter.bid(2, info, rec, request = request)
        val agent = bidding.createAgent()
        bidding.attachAgent(agent, bidding.manager!!)
        agent.onLoadStarted()
        waitUntil { agent.loadState != 2 }
        assertEquals("Ad expired", agent.statusMessage)
        assertFalse(agent.isReady)
    }

    @Test
    fun failuresAreReported() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION") val online = connectivity.activeNetworkInfo
        // With no active network the bid fails with Not connection before any request is sent; the
        // saved network info is restored for the steps that follow.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val offline = adapter.bid<VungleBidRequest>(2, info, rec, request = request)
        assertTrue(offline.statusMessage.endsWith("Not connection"))
        assertEquals(0, server.requestCount)
        shadowOf(connectivity).setActiveNetworkInfo(online)

        // A missing token and the five-character token are both refused without contacting the
        // server.
        for ((token, message) in listOf(null to "Bid token is empty", "short" to "Bid token is invalid")) {
            Vungle.bidToken = token
            assertTrue(message, adapter.bid<VungleBidRequest>(2, info, rec, request = request).statusMessage.endsWith(message))
        }
        assertEquals(0, server.requestCount)

        Vungle.bidToken = "token-0123456789"
        // A reply holding only nbr 2 is a no-bid answer, reported as Invalid Request with load
        // state 3 and not ready.
        server.enqueue(MockResponse().setBody("""{"nbr":2}"""))
        val noBid = adapter.bid<VungleBidRequest>(2, info, rec, request = request)
        assertTrue(noBid.statusMessage.endsWith("Invalid Request"))
        assertEquals(3, noBid.loadState)
        assertFalse(noBid.isReady)
    }
}
