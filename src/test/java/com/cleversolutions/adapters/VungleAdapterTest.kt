package com.cleversolutions.adapters

import android.content.Context
import android.net.ConnectivityManager
import com.cleversolutions.Recorder
import com.cleversolutions.adapters.vungle.VungleBidRequest
import com.cleversolutions.adapters.vungle.VungleInterstitialAd
import com.cleversolutions.adapters.vungle.VungleVideoAd
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.bidding.BidRequest
import com.cleversolutions.internal.Services
import com.cleversolutions.internal.bidding.BiddingManager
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
    private val info = NetworkInfoImpl("Vungle", "", """{"appId":"v-app","publisherId":"pub-1","endPointId":"ep-1","banner_rtb":"PL_B","inter_rtb":"PL_I","reward_rtb":"PL_R"}""")

    @Before
    fun setUp() {
        Services.initialize(context)
        server.serveAllRequests()
        adapter.prepareSettings(info)
        Vungle.bidToken = "token-0123456789"
    }

    @After
    fun tearDown() = server.shutdown()

    private fun bid(format: Int, answer: MockResponse? = null): VungleBidRequest {
        val bidding = adapter.initBidding(format, info, if (format == 1) AdSize.BANNER else null) as VungleBidRequest
        bidding.manager = BiddingManager(context, AdType.Interstitial, null, rec)
        answer?.let { server.enqueue(it) }
        bidding.onLoadStarted()
        bidding.bidRequest(BidRequest(context, 0.3, "10.0.0.2"))
        waitUntil { bidding.loadState != 2 }
        return bidding
    }


    @Test
    fun requestBodyByFormat() {
        bid(1, MockResponse().setResponseCode(204))
        val metrics = context.resources.displayMetrics
        val banner = JSONObject(server.takeRequest().also { assertEquals("/bid/t/ep-1", it.path) }.body.readUtf8())
        val imp = banner.getJSONArray("imp").getJSONObject(0)
        assertEquals("PL_B", imp.getString("tagid"))
        assertEquals(1, imp.getInt("instl"))
        assertEquals(metrics.widthPixels, imp.getJSONObject("banner").getInt("w"))
        assertEquals(metrics.heightPixels, imp.getJSONObject("banner").getInt("h"))
        assertEquals("token-0123456789", imp.getJSONObject("ext").getJSONObject("vungle").getString("bid_token"))
        assertEquals("pub-1", banner.getJSONObject("app").getJSONObject("publisher").getString("id"))
        assertEquals(1, banner.getInt("at"))

        bid(4, MockResponse().setResponseCode(204))
        val video = JSONObject(server.takeRequest().body.readUtf8()).getJSONArray("imp").getJSONObject(0)
        assertEquals("PL_R", video.getString("tagid"))
        assertFalse(video.has("banner"))
        assertEquals(metrics.widthPixels, video.getJSONObject("video").getInt("w"))
    }

    @Test
    fun bidLoadsVideoWithMarkupAndCompletionEndsContent() {
        for (format in listOf(1, 2, 4)) {
            var request: VungleBidRequest? = null
            server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
                override fun dispatch(r: okhttp3.mockwebserver.RecordedRequest) = MockResponse().setBody(
                    """{"bidid":"markup-$format","seatbid":[{"bid":[{"impid":"${request!!.auctionId}","price":0.9}]}]}"""
                )
            }
            request = adapter.initBidding(format, info, if (format == 1) AdSize.BANNER else null) as VungleBidRequest
            request.manager = BiddingManager(context, AdType.Rewarded, null, rec)
            request.onLoadStarted()
            request.bidRequest(BidRequest(context, 0.3, "10.0.0.2"))
            waitUntil { request.loadState != 2 }
            assertTrue(request.isReady)
            assertEquals(0.9, request.getBidPrice(), 0.0)
            val agent = request.createAgent()
            assertEquals(if (format == 1) VungleInterstitialAd::class.java else VungleVideoAd::class.java, agent.javaClass)
            request.attachAgent(agent, request.manager!!)
            agent.onLoadStarted()
            waitUntil { agent.isReady }
            assertTrue(Vungle.canPlayAd("PL_" + "BIR"[listOf(1, 2, 4).indexOf(format)], "markup-$format"))
            val shown = Recorder()
            agent.showContent(shown)
            waitUntil { shown.has("closed") }
            assertTrue(shown.has("shown"))
            assertEquals(format != 1, shown.has("reward"))
        }
    }

    @Test
    fun failuresAreReported() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION") val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val offline = bid(2)
        assertTrue(offline.statusMessage.endsWith("Not connection"))
        assertEquals(0, server.requestCount)
        shadowOf(connectivity).setActiveNetworkInfo(online)

        for ((token, message) in listOf(null to "Bid token is empty", "" to "Bid token is empty", "short" to "Bid token is invalid")) {
            Vungle.bidToken = token
            assertTrue(message, bid(2).statusMessage.endsWith(message))
        }
        assertEquals(0, server.requestCount)

        Vungle.bidToken = "token-0123456789"
        val noBid = bid(2, MockResponse().setBody("""{"nbr":2}"""))
        assertTrue(noBid.statusMessage.endsWith("Invalid Request"))
        assertEquals(3, noBid.loadState)
        assertFalse(noBid.isReady)
    }
}
