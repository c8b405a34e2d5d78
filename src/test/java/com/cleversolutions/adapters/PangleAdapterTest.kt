package com.cleversolutions.adapters

import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.cleversolutions.Recorder
import com.cleversolutions.adapters.pangle.PangleBidding
import com.cleversolutions.adapters.pangle.PangleInterstitialAgent
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.bidding.BidError
import com.cleversolutions.ads.bidding.BidListener
import com.cleversolutions.ads.bidding.BidNotice
import com.cleversolutions.ads.bidding.BidRequest
import com.cleversolutions.ads.mediation.ViewAgent
import com.cleversolutions.internal.Services
import com.cleversolutions.internal.bidding.BiddingManager
import com.cleversolutions.internal.mediation.NetworkInfoImpl
import com.cleversolutions.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PangleAdapterTest {
    private val adapter = PangleAdapter()
    private val rec = Recorder()
    private val context get() = RuntimeEnvironment.getApplication()
    private val info = NetworkInfoImpl("Pangle", "", """{"appId":"p-app","banner_rtbLEAD":"s1","inter_rtb":"s2","reward_rtb":"s4"}""")

    @Before
    fun setUp() {
        Services.initialize(context)
        adapter.prepareSettings(info)
        adapter.initialize(null)
        waitUntil { adapter.state == 0 }
        PAGSdk.notices.clear()
        PAGSdk.mediaExtraInfo = mapOf("price" to 1.5, "tag_id" to "tag-1")
    }

    private fun newBidding(format: Int): PangleBidding {
        val size = if (format == 1) AdSize.LEADERBOARD else null
        return (adapter.initBidding(format, info, size) as PangleBidding).also {
            it.manager = BiddingManager(context, AdType.Banner, size, rec)
        }
    }

    private fun PangleBidding.bid(): PangleBidding {
        onLoadStarted()
        bidRequest(BidRequest(context, 0.0, null))
        waitUntil { loadState != 2 }
        return this
    }

    @Test
    fun bidsByLoadingEachFormat() {
        for (format in listOf(1, 2, 4)) {
            val bidding = newBidding(format).bid()
            assertTrue(bidding.isReady)
            assertEquals(1.5, bidding.getBidPrice(), 0.0)
            assertEquals(1, bidding.priority)
            assertEquals("tag-1", bidding.agent!!.getCreativeIdentifier())
        }
        assertEquals(1, (newBidding(1).bid().agent as ViewAgent).sizeIndex)
    }

    @Test
    fun unknownPriceTakesLastPriceOrMinimal() {
        val bidding = newBidding(2).bid()
        PAGSdk.mediaExtraInfo = mapOf("price" to 0)
        bidding.bid()
        assertEquals(1.5, bidding.getBidPrice(), 0.0)
        assertEquals(2, bidding.priority)
        val fresh = newBidding(2).bid()
        assertEquals(0.001, fresh.getBidPrice(), 0.0)
        assertEquals(2, fresh.priority)
    }

    @Test
    fun missingExtraInfoOrPriceIsAnError() {
        PAGSdk.mediaExtraInfo = null
        assertTrue(newBidding(2).bid().statusMessage.endsWith("Loaded but ad info is null"))
        PAGSdk.mediaExtraInfo = mapOf("tag_id" to "t")
        val noPrice = newBidding(2).bid()
        assertTrue(noPrice.statusMessage.endsWith("Loaded but price is null"))
        assertEquals(3, noPrice.loadState)
    }

    @Test
    fun winNoticeThenShowOfBoundAgent() {
        for (format in listOf(2, 4)) {
            val bidding = newBidding(format).bid()
            val answers = mutableListOf<String>()
            bidding.sendWinNotice(1.2, object : BidListener {
                override fun onBidSuccess(response: JSONObject) { answers.add("ok") }
                override fun onBidError(error: BidError) { answers.add(error.getMessage()) }
            })
            assertEquals(listOf("ok"), answers)
            val agent = bidding.createAgent()
            val shown = Recorder()
            agent.showContent(shown)
            waitUntil { shown.has("closed") }
            assertTrue(shown.has("shown"))
            assertEquals(format == 4, shown.has("reward"))
        }
        assertEquals(listOf("win:1.2", "win:1.2"), PAGSdk.notices)
    }

    @Test
    fun lossNoticeMapsNetworkAndReasonThenResets() {
        val bidding = newBidding(2).bid()
        val cases = listOf(
            Triple("MAX", 103, "102:applovin"), Triple("AppLovin", 102, "102:applovin"),
            Triple("Facebook", 100, "100:fan"), Triple("IronSource", 2, "2:is"),
            Triple("AdMob", 7, "1:admob"), Triple("Tapjoy", 2, "2:tapjoy"), Triple("Vungle", 2, "2:vungle"),
        )
        for ((network, reason, _) in cases) bidding.handleNotice(BidNotice("https://l.test", "", reason, network, 2.0))
        assertEquals(cases.map { "loss:2.0:" + it.third }, PAGSdk.notices)
        assertNull(bidding.bid)
    }

    @Test
    fun errorCodesByOutcome() {
        val table = mapOf(
            3 to listOf(-16, 20001), 1001 to listOf(-11), 2 to listOf(-2, 601, 602),
            6 to listOf(40000, 40034, -10, -3, 101, 109), 0 to listOf(10000, 40035, 110),
        )
        for ((expected, codes) in table) for (code in codes) {
            val agent = PangleInterstitialAgent("fail:$code")
            agent.onNetworkLoaded(rec.manager(AdType.Interstitial), 1.0, info)
            agent.onLoadStarted()
            waitUntil { agent.errorCode != -1 }
            assertEquals("code $code", expected, agent.errorCode)
        }
        val other = PangleInterstitialAgent("fail:40035")
        other.onNetworkLoaded(rec.manager(AdType.Interstitial), 1.0, info)
        other.onLoadStarted()
        waitUntil { other.errorCode != -1 }
        assertEquals("Error 40035 Code: 40035", other.statusMessage)
    }
}
