/*
 * Robolectric tests drive the myTarget adapter's bidding against a MockWebServer whose dispatcher
 * builds every reply from the `answer` function, so a test picks the server's behaviour by
 * assigning `answer` before it bids. Each bid posts an OpenRTB-style JSON request, and replies
 * built with `body` copy the request's `id` into the bid's `impid` so the adapter can match the
 * bid to its auction. Win notices, loss notices and view reloads reach the same server, so
 * `server.requestCount` counts them as well. `setUp` initializes Services and the adapter's
 * settings before each test, and it resets the `MyTargetManager` fields that single tests change.
 */
package com.cleversolutions.adapters

import android.os.Looper
import com.cleversolutions.Recorder
import com.cleversolutions.adapters.mytarget.MyTargetBidding
import com.cleversolutions.bid
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.bidding.BidRequest
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.ads.mediation.ViewAgent
import com.cleversolutions.internal.Services
import com.cleversolutions.internal.mediation.NetworkInfoImpl
import com.cleversolutions.serveAllRequests
import com.cleversolutions.waitUntil
import com.my.target.ads.MyTargetView
import com.my.target.common.MyTargetManager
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
    /**
     * The settings hold tag 123 under banner_rtbLEAD, which a LEADERBOARD bid must send as its
     * tagid, and 124 under inter_rtb; "55" comes back as the fullscreen creative identifier.
     */
    private val info = NetworkInfoImpl("myTarget", "55", """{"appId":"app-1","sspId":"ssp-9","banner_rtbLEAD":123,"inter_rtb":124}""")

    @Before
    fun setUp() {
        Services.initialize(context)
        server.serveAllRequests()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The body is cloned because reading an Okio buffer consumes it, and tests later
                // read the same request through server.takeRequest(); a body that is not a JSON
                // object, such as an empty one, is answered with an empty id.
                val text = request.body.clone().readUtf8()
                return answer(if (text.startsWith("{")) JSONObject(text).getString("id") else "")
            }
        }
        adapter.prepareSettings(info)
        // The bid request must carry this token as user.ext.buyeruid; noAdReason is cleared so
        // that loads fail only where noAdFailsWithCodeThree sets it.
        MyTargetManager.bidderToken = "buyer-token"
        MyTargetManager.noAdReason = null
    }

    @After
    fun tearDown() = server.shutdown()

    /** The server's next answer, given the impression id of the request. */
    private var answer: (String) -> MockResponse = { MockResponse() }
    /**
     * Carries an IP address; a bid made without any BidRequest fails with "Ip Address can not be
     * null", as bidFailuresReportTheirReason checks.
     */
    private val withIp get() = BidRequest(context, 0.5, "10.0.0.1", "user-1")

    /**
     * Replaces every IMP in the template with the request's impression id so the bid matches its
     * auction; with id "a1", "impid":"IMP" becomes "impid":"a1".
     */
    private fun body(text: String) = { imp: String -> MockResponse().setBody(text.replace("IMP", imp)) }

    /**
     * ${'$'} puts a literal dollar sign into the raw string, so the URLs keep the ${AUCTION_PRICE}
     * and ${AUCTION_LOSS} macros for the adapter to fill; the expiry test sees them replaced by
     * 1.2 and 102.
     */
    private val oneBid = body("""{"cur":"RUB","bidid":"bid-7","seatbid":[{"bid":[{"impid":"IMP","price":1.5,
        "nurl":"https://win.test/w?p=${'$'}{AUCTION_PRICE}","lurl":"https://win.test/l?r=${'$'}{AUCTION_LOSS}&p=${'$'}{AUCTION_PRICE}"}]}]}""")

    @Test
    fun initNeedsNoStartOfItsOwn() {
        // A fresh adapter given only prepareSettings and initialize, with no separate SDK start,
        // must end with exactly one init0 event.
        MyTargetAdapter().apply { prepareSettings(info) }.initialize(rec)
        waitUntil { rec.events.isNotEmpty() }
        assertEquals(listOf("init0"), rec.events)
    }

    @Test
    fun bannerBidLoadsAgentAndSendsWinNoticeOnce() {
        answer = oneBid
        // Size LEADERBOARD selects the banner_rtbLEAD setting, hence tagid "123" and width 728 in
        // the posted request, and the price 1.5 comes from the oneBid reply.
        val bidding: MyTargetBidding = adapter.bid(1, info, rec, AdSize.LEADERBOARD, withIp)
        val body = JSONObject(server.takeRequest().body.readUtf8())
        val imp = body.getJSONArray("imp").getJSONObject(0)
        assertEquals("123", imp.getString("tagid"))
        assertEquals(728, imp.getJSONObject("banner").getInt("w"))
        assertEquals("buyer-token", body.getJSONObject("user").getJSONObject("ext").getString("buyeruid"))
        assertEquals(1.5, bidding.lastPrice, 0.0)

        // The win notice calls the nurl on the server; the agent then loads from the bid and its
        // view must carry bid-7, the reply's bidid.
        bidding.sendWinNotice(2.0, rec)
        val agent = bidding.createAgent() as ViewAgent
        bidding.attachAgent(agent, bidding.manager!!)
        agent.onLoadStarted()
        waitUntil { agent.isReady }
        assertEquals("bid-7", (agent.getView() as MyTargetView).bidId)
        // After two reloads and 300 ms of main-looper time the server must have seen exactly 3
        // requests, so a win notice repeated per reload would push the count higher.
        agent.reload()
        agent.reload()
        waitUntil { server.requestCount >= 3 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(3, server.requestCount)
    }

    @Test
    fun winNoticeAnsweredInPlainTextSucceeds() {
        answer = oneBid
        val bidding: MyTargetBidding = adapter.bid(2, info, rec, request = withIp)
        // The answer switches after the bid, so only the win notice gets the plain-text OK; the
        // win must still be reported as bid:{} instead of failing on the non-JSON body.
        answer = { MockResponse().setBody("OK") }
        bidding.sendWinNotice(2.0, rec)
        waitUntil { rec.has("bid:{}") }
    }

    @Test
    fun expiryAfterFiveMinutesSendsLossUrlAndResets() {
        answer = oneBid
        val bidding: MyTargetBidding = adapter.bid(2, info, rec, request = withIp)
        server.takeRequest()
        // Checked at once the bid is fresh and stays ready; after the looper clock moves 5 minutes
        // and 1 second the same call discards the bid, clears auctionId to "" and calls the loss
        // URL with r=102 and p=1.2 filled in.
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
        // Built without the server so onBidSuccess can be fed JSON directly.
        val bidding = adapter.initBidding(2, info, null) as MyTargetBidding
        bidding.auctionId = "a1"
        // The first seat's bid has impid zz and is skipped; in seat s2 both bids match a1 and the
        // first one, 2.5, is taken over the higher 3. With no cur field the currency is USD, and
        // the top-level bidid becomes the bid id.
        bidding.onBidSuccess(JSONObject("""{"bidid":"i1","seatbid":[{"bid":[{"impid":"zz","price":9}]},
            {"seat":"s2","bid":[{"impid":"a1","price":2.5},{"impid":"a1","price":3}]}]}"""))
        assertEquals("i1", bidding.bidId)
        assertEquals("s2", bidding.bid!!.seat)
        assertEquals(2.5, bidding.getBidPrice(), 0.0)
        assertEquals("USD", bidding.bid!!.currency)
        bidding.auctionId = "a1"
        // No bid here has impid a1, so the parse leaves no bid at all.
        bidding.onBidSuccess(JSONObject("""{"seatbid":[{"bid":[{"impid":"zz","id":"i0"}]}]}"""))
        assertNull(bidding.bid)
    }

    @Test
    fun interstitialAndRewardedBySlot() {
        for (rewarded in listOf(false, true)) {
            val shown = Recorder()
            // Interstitial and rewarded agents come from the same settings and both report "55",
            // the NetworkInfoImpl identifier, as creative identifier.
            val agent = if (rewarded) adapter.initRewarded(info) else adapter.initInterstitial(info)
            agent.onNetworkLoaded(shown.manager(AdType.Interstitial), 1.0, info)
            agent.onLoadStarted()
            waitUntil { agent.isReady }
            assertEquals("55", agent.getCreativeIdentifier())
            // Every show must end with closed after shown and revenue; only the rewarded agent
            // adds a reward event.
            agent.showContent(shown)
            waitUntil { shown.has("closed") }
            assertTrue(shown.has("shown") && shown.has("revenue"))
            assertEquals(rewarded, shown.has("reward"))
        }
    }

    @Test
    fun noAdFailsWithCodeThree() {
        // A non-null noAdReason makes the load fail; the agent must report error code 3 with that
        // reason as its status message.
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
        // Each pair is a server reply and the text its failure status must contain: 204 gives No
        // bid, 400 Invalid Bid request, an empty 200 Response is empty, nbr 1 with no matching bid
        // Technical Error, a bid without bidid Bid ID is empty, and a dropped connection
        // IOException.
        val cases = listOf(
            { _: String -> MockResponse().setResponseCode(204) } to "No bid",
            { _: String -> MockResponse().setResponseCode(400) } to "Invalid Bid request",
            { _: String -> MockResponse() } to "Response is empty",
            body("""{"nbr":1,"bidid":"x","seatbid":[{"bid":[{"impid":"other"}]}]}""") to "Technical Error",
            body("""{"seatbid":[{"bid":[{"impid":"IMP","price":2.0}]}]}""") to "Bid ID is empty",
            { _: String -> MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) } to "IOException",
        ).map { (reply, message) ->
            answer = reply
            adapter.bid<MyTargetBidding>(2, info, rec, request = withIp) to message
        } + (adapter.bid<MyTargetBidding>(2, info, rec) to "Ip Address can not be null")
        for ((bidding, message) in cases) {
            assertEquals(message, 3, bidding.loadState)
            assertNull(message, bidding.bid)
            assertTrue("$message: ${bidding.statusMessage}", bidding.statusMessage.contains(message))
        }
        // Idling the main looper delivers the queued state events; the count must show one state3
        // per failed bid.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(cases.size, rec.events.count { it == "state3" })
    }
}
