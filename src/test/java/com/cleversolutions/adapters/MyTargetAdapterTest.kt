package com.cleversolutions.adapters

import android.os.Looper
import com.cleversolutions.Recorder
import com.cleversolutions.adapters.mytarget.MyTargetBidding
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.bidding.BidRequest
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.ads.mediation.ViewAgent
import com.cleversolutions.internal.Services
import com.cleversolutions.internal.bidding.BiddingManager
import com.cleversolutions.internal.mediation.NetworkInfoImpl
import com.cleversolutions.serveAllRequests
import com.cleversolutions.waitUntil
import com.my.target.ads.FullscreenAd
import com.my.target.ads.MyTargetView
import com.my.target.common.MyTargetManager
import com.cleversolutions.ads.bidding.BidError
import com.cleversolutions.ads.bidding.BidListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.cleversolutions.ads"])
class MyTargetAdapterTest {
    private val server = MockWebServer()
    private val adapter = MyTargetAdapter()
    private val rec = Recorder()
    private val context get() = RuntimeEnvironment.getApplication()
    private val info = NetworkInfoImpl("myTarget", "55", """{"appId":"app-1","sspId":"ssp-9","banner_rtbLEAD":123,"inter_rtb":124}""")

    @Before
    fun setUp() {
        Services.initialize(context)
        server.serveAllRequests()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val text = request.body.clone().readUtf8()
                return answer(if (text.startsWith("{")) JSONObject(text).getString("id") else "")
            }
        }
        adapter.prepareSettings(info)
        MyTargetManager.bidderToken = "buyer-token"
        MyTargetManager.noAdReason = null
    }

    @After
    fun tearDown() = server.shutdown()

    /** The server's next answer, given the impression id of the request. */
    private var answer: (String) -> MockResponse = { MockResponse() }

    private fun bid(format: Int, ip: String? = "10.0.0.1", answer: (String) -> MockResponse): MyTargetBidding {
        this.answer = answer
        val size = if (format == 1) AdSize.LEADERBOARD else null
        val bidding = adapter.initBidding(format, info, size) as MyTargetBidding
        bidding.manager = BiddingManager(context, AdType.Banner, size, rec)
        bidding.onLoadStarted()
        bidding.bidRequest(BidRequest(context, 0.5, ip, "user-1"))
        waitUntil { bidding.loadState != 2 }
        return bidding
    }

    private fun body(text: String) = { imp: String -> MockResponse().setBody(text.replace("IMP", imp)) }

    private val oneBid = body("""{"cur":"RUB","bidid":"bid-7","seatbid":[{"bid":[{"impid":"IMP","price":1.5,
        "nurl":"https://win.test/w?p=${'$'}{AUCTION_PRICE}","lurl":"https://win.test/l?r=${'$'}{AUCTION_LOSS}&p=${'$'}{AUCTION_PRICE}"}]}]}""")

    @Test
    fun bannerBidLoadsAgentAndSendsWinNoticeOnce() {
        val bidding = bid(1, answer = oneBid)
        val body = JSONObject(server.takeRequest().body.readUtf8())
        val imp = body.getJSONArray("imp").getJSONObject(0)
        assertEquals("123", imp.getString("tagid"))
        assertEquals(728, imp.getJSONObject("banner").getInt("w"))
        assertEquals(0.5, imp.getDouble("bidfloor"), 0.0)
        assertEquals("app-1", body.getJSONObject("app").getString("id"))
        assertEquals("10.0.0.1", body.getJSONObject("device").getString("ip"))
        assertEquals("user-1", body.getJSONObject("user").getString("id"))
        assertEquals("buyer-token", body.getJSONObject("user").getJSONObject("ext").getString("buyeruid"))
        assertEquals("ssp-9", body.getJSONObject("ext").getString("pid"))
        assertEquals("USD", body.getJSONArray("cur").getString(0))

        assertTrue(bidding.isReady)
        assertEquals(1.5, bidding.lastPrice, 0.0)
        assertEquals("RUB", bidding.bid!!.currency)
        assertTrue(rec.has("state0"))

        val notices = mutableListOf<String>()
        bidding.sendWinNotice(2.0, object : BidListener {
            override fun onBidSuccess(response: JSONObject) { notices.add("ok") }
            override fun onBidError(error: BidError) { notices.add(error.getMessage()) }
        })
        waitUntil { notices.isNotEmpty() }
        assertEquals(listOf("ok"), notices)
        val agent = bidding.createAgent() as ViewAgent
        bidding.attachAgent(agent, bidding.manager!!)
        assertEquals(1, agent.priority)
        agent.onLoadStarted()
        waitUntil { agent.isReady }
        assertEquals("bid-7", (agent.getView() as MyTargetView).bidId)
        agent.reload()
        agent.reload()
        waitUntil { server.requestCount >= 3 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(3, server.requestCount)
        assertEquals("/w?p=2.0", server.takeRequest().path)
        assertEquals("/w?p=2.0", server.takeRequest().path)
    }

    @Test
    fun winNoticeAnsweredInPlainTextSucceeds() {
        val bidding = bid(2, answer = oneBid)
        answer = { MockResponse().setBody("OK") }
        val notices = mutableListOf<String>()
        bidding.sendWinNotice(2.0, object : BidListener {
            override fun onBidSuccess(response: JSONObject) { notices.add("ok $response") }
            override fun onBidError(error: BidError) { notices.add(error.getMessage()) }
        })
        waitUntil { notices.isNotEmpty() }
        assertEquals(listOf("ok {}"), notices)
    }

    @Test
    fun expiryAfterFiveMinutesSendsLossUrlAndResets() {
        val bidding = bid(2, answer = oneBid)
        server.takeRequest()
        bidding.checkExpiry(102, 1.2)
        assertTrue(bidding.isReady)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(1))
        bidding.checkExpiry(102, 1.2)
        assertNull(bidding.bid)
        assertEquals("", bidding.auctionId)
        waitUntil { server.requestCount == 2 }
        assertEquals("/l?r=102&p=1.2", server.takeRequest().path)
    }

    @Test
    fun parseTakesFirstMatchingBidAcrossSeats() {
        val bidding = adapter.initBidding(2, info, null) as MyTargetBidding
        bidding.auctionId = "a1"
        bidding.onBidSuccess(JSONObject("""{"bidid":"i1","seatbid":[{"bid":[{"impid":"zz","price":9}]},
            {"seat":"s2","bid":[{"impid":"a1","price":2.5},{"impid":"a1","price":3}]}]}"""))
        assertEquals("i1", bidding.bidId)
        assertEquals("s2", bidding.bid!!.seat)
        assertEquals(2.5, bidding.getBidPrice(), 0.0)
        assertEquals("USD", bidding.bid!!.currency)
        bidding.auctionId = "a1"
        bidding.onBidSuccess(JSONObject("""{"seatbid":[{"bid":[{"impid":"zz","id":"i0"}]}]}"""))
        assertNull(bidding.bid)
    }

    @Test
    fun interstitialAndRewardedBySlotWithTargeting() {
        CAS.targetingOptions.age = 30
        CAS.targetingOptions.gender = 2
        for (rewarded in listOf(false, true)) {
            val shown = Recorder()
            val agent = if (rewarded) adapter.initRewarded(info) else adapter.initInterstitial(info)
            agent.onNetworkLoaded(shown.manager(AdType.Interstitial), 1.0, info)
            agent.onLoadStarted()
            waitUntil { agent.isReady }
            val ad = agent.javaClass.declaredFields.first { FullscreenAd::class.java.isAssignableFrom(it.type) }
                .apply { isAccessible = true }.get(agent) as FullscreenAd
            assertEquals(55, ad.slotId)
            assertEquals(30, ad.customParams.age)
            assertEquals(2, ad.customParams.gender)
            agent.showContent(shown)
            waitUntil { shown.has("closed") }
            assertTrue(shown.has("shown") && shown.has("revenue"))
            assertEquals(rewarded, shown.has("reward"))
        }
        CAS.targetingOptions.age = 0
        CAS.targetingOptions.gender = 0
    }

    @Test
    fun noAdFailsWithCodeThree() {
        MyTargetManager.noAdReason = "No ad"
        val agent: AdAgent = adapter.initInterstitial(info)
        agent.onNetworkLoaded(rec.manager(AdType.Interstitial), 1.0, info)
        agent.onLoadStarted()
        waitUntil { agent.errorCode == 3 }
        assertEquals(3, agent.errorCode)
        assertEquals("No ad", agent.statusMessage)
    }

    @Test
    fun bidFailuresReportTheirReason() {
        val cases = listOf(
            bid(2, ip = null) { MockResponse() } to "Ip Address can not be null",
            bid(2) { MockResponse().setResponseCode(204) } to "No bid",
            bid(2) { MockResponse().setResponseCode(400) } to "Invalid Bid request",
            bid(2, answer = body("""{"nbr":1,"bidid":"x","seatbid":[{"bid":[{"impid":"other"}]}]}""")) to "Technical Error",
            bid(2, answer = body("""{"seatbid":[{"bid":[{"impid":"IMP","price":2.0}]}]}""")) to "Bid ID is empty",
            bid(2) { MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) } to "IOException",
        )
        for ((bidding, message) in cases) {
            assertEquals(message, 3, bidding.loadState)
            assertNull(message, bidding.bid)
            assertTrue("$message: ${bidding.statusMessage}", bidding.statusMessage.contains(message))
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(cases.size, rec.events.count { it == "state3" })
    }
}
