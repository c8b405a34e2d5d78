/*
 * Robolectric tests cover the Pangle adapter's init, bidding, win and loss notices and load
 * errors, with static `PAGSdk` fields controlling what the SDK returns and recording what it
 * receives. `setUp` initializes the shared adapter and waits for state 0, then clears the recorded
 * notices and sets the ad info every loaded ad reports: price 1.5 and tag tag-1. Tests change
 * `PAGSdk.mediaExtraInfo` before a bid to steer its outcome, and read `PAGSdk.notices` to see
 * which win and loss notices reached the SDK.
 */
package com.cleversolutions.adapters

import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.cleversolutions.Recorder
import com.cleversolutions.adapters.pangle.PangleBidding
import com.cleversolutions.adapters.pangle.PangleInterstitialAgent
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.bidding.BidNotice
import com.cleversolutions.ads.bidding.BidRequest
import com.cleversolutions.ads.mediation.ViewAgent
import com.cleversolutions.bid
import com.cleversolutions.internal.Services
import com.cleversolutions.internal.mediation.NetworkInfoImpl
import com.cleversolutions.waitUntil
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
    /**
     * The slots per format are s1 under banner_rtbLEAD, s2 under inter_rtb and s4 under
     * reward_rtb.
     */
    private val info = NetworkInfoImpl("Pangle", "", """{"appId":"p-app","banner_rtbLEAD":"s1","inter_rtb":"s2","reward_rtb":"s4"}""")

    @Before
    fun setUp() {
        Services.initialize(context)
        adapter.prepareSettings(info)
        // Initialized with no listener; waiting for state 0 makes every test start from a finished
        // init.
        adapter.initialize(null)
        waitUntil { adapter.state == 0 }
        PAGSdk.notices.clear()
        PAGSdk.mediaExtraInfo = mapOf("price" to 1.5, "tag_id" to "tag-1")
    }

    @Test
    fun initTellsListenerOrFailsWithoutAppId() {
        // One adapter gets the settings and reports init0; the other never gets prepareSettings,
        // so it has no app id and fails with init3 and a message ending in Code: 4000.
        PangleAdapter().apply { prepareSettings(info) }.initialize(rec)
        val noAppId = PangleAdapter()
        noAppId.initialize(rec)
        waitUntil { rec.events.size == 2 }
        assertEquals(listOf("init0", "init3"), rec.events)
        assertEquals("App id is empty Code: 4000", noAppId.errorMessage)
    }

    @Test
    fun bidsByLoadingEachFormat() {
        for (format in listOf(1, 2, 4)) {
            // Formats 1, 2 and 4 read banner_rtbLEAD, inter_rtb and reward_rtb; only format 1
            // passes LEADERBOARD, whose sizeIndex is 1. Price and creative identifier come from
            // the ad info set in setUp, and a known price gives priority 1.
            val bidding: PangleBidding = adapter.bid(format, info, rec, if (format == 1) AdSize.LEADERBOARD else null)
            assertTrue(bidding.isReady)
            assertEquals(1.5, bidding.getBidPrice(), 0.0)
            assertEquals(1, bidding.priority)
            assertEquals("tag-1", bidding.agent!!.getCreativeIdentifier())
            if (format == 1) assertEquals(1, (bidding.agent as ViewAgent).sizeIndex)
        }
    }

    @Test
    fun unknownPriceTakesLastPriceOrMinimal() {
        val bidding = adapter.bid<PangleBidding>(2, info, rec)
        PAGSdk.mediaExtraInfo = mapOf("price" to 0)
        // A second bid on the same object gets price 0; the bidding keeps its earlier 1.5 and
        // drops to priority 2, while a new bidding with no earlier price falls back to 0.001, also
        // at priority 2.
        bidding.onLoadStarted()
        bidding.bidRequest(BidRequest(context, 0.0, null))
        waitUntil { bidding.loadState != 2 }
        assertEquals(1.5, bidding.getBidPrice(), 0.0)
        assertEquals(2, bidding.priority)
        val fresh = adapter.bid<PangleBidding>(2, info, rec)
        assertEquals(0.001, fresh.getBidPrice(), 0.0)
        assertEquals(2, fresh.priority)
    }

    @Test
    fun missingExtraInfoOrPriceIsAnError() {
        // No ad info at all, or ad info without a price, turns a load into a failure with load
        // state 3 and the matching status text.
        PAGSdk.mediaExtraInfo = null
        assertTrue(adapter.bid<PangleBidding>(2, info, rec).statusMessage.endsWith("Loaded but ad info is null"))
        PAGSdk.mediaExtraInfo = mapOf("tag_id" to "t")
        val noPrice = adapter.bid<PangleBidding>(2, info, rec)
        assertTrue(noPrice.statusMessage.endsWith("Loaded but price is null"))
        assertEquals(3, noPrice.loadState)
    }

    @Test
    fun winNoticeThenShowOfBoundAgent() {
        for (format in listOf(2, 4)) {
            val bidding = adapter.bid<PangleBidding>(format, info, rec)
            // The win is checked as bid:{} with no wait, and it reaches the SDK as win:1.2.
            bidding.sendWinNotice(1.2, rec)
            assertTrue(rec.has("bid:{}"))
            // createAgent returns the agent the bid already loaded, so it shows without
            // onLoadStarted; only format 4 grants a reward.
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
        val bidding = adapter.bid<PangleBidding>(2, info, rec)
        // Each triple is the winning network, the loss reason and the expected reason:network
        // text. Reason 103 becomes 102 and 7 becomes 1 while 100 and 2 pass unchanged, and
        // networks map to short tags such as fan for Facebook and is for IronSource.
        val cases = listOf(
            Triple("AppLovin", 103, "102:applovin"), Triple("Facebook", 100, "100:fan"), Triple("IronSource", 2, "2:is"),
            Triple("AdMob", 7, "1:admob"), Triple("Tapjoy", 2, "2:tapjoy"), Triple("Vungle", 2, "2:vungle"),
        )
        for ((network, reason, _) in cases) bidding.handleNotice(BidNotice("https://l.test", "", reason, network, 2.0))
        assertEquals(cases.map { "loss:2.0:" + it.third }, PAGSdk.notices)
        // After the loss notices the bid is cleared.
        assertNull(bidding.bid)
    }

    @Test
    fun errorCodesByOutcome() {
        // Pangle code mapped to agent error code and status: -2 and 601 both give No connection
        // with code 2, 10000 gives Not initialized with 0, and only 40035 gets the Code suffix.
        val table = listOf(
            -16 to (3 to "Error -16"), -11 to (1001 to "Error -11"), -2 to (2 to "No connection"),
            10000 to (0 to "Not initialized"), 20001 to (3 to "Error 20001"), 601 to (2 to "No connection"),
            40000 to (6 to "Error 40000"), 40035 to (0 to "Error 40035 Code: 40035"),
        )
        for ((code, expected) in table) {
            // The slot fail:<code> makes the load fail with that code; errorCode stays -1 until a
            // failure arrives, which is what the wait checks.
            val agent = PangleInterstitialAgent("fail:$code")
            agent.onNetworkLoaded(rec.manager(AdType.Interstitial), 1.0, info)
            agent.onLoadStarted()
            waitUntil { agent.errorCode != -1 }
            assertEquals("code $code", expected, agent.errorCode to agent.statusMessage)
        }
    }
}
