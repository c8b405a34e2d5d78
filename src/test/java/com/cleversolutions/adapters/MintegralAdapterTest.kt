package com.cleversolutions.adapters

import android.os.Looper
import android.view.View
import com.cleversolutions.Recorder
import com.cleversolutions.adapters.mintegral.MintegralBidAd
import com.cleversolutions.adapters.mintegral.MintegralErrorMapper
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.bidding.BidError
import com.cleversolutions.ads.bidding.BidListener
import com.cleversolutions.ads.bidding.BidNotice
import com.cleversolutions.ads.bidding.BidRequest
import com.cleversolutions.ads.mediation.InitListener
import com.cleversolutions.ads.mediation.ViewAgent
import com.cleversolutions.internal.Services
import com.cleversolutions.internal.bidding.BiddingManager
import com.cleversolutions.internal.mediation.NetworkInfoImpl
import com.cleversolutions.waitUntil
import com.mbridge.msdk.out.MBridgeSDK
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class MintegralAdapterTest {
    private val adapter = MintegralAdapter()
    private val rec = Recorder()
    private val context get() = RuntimeEnvironment.getApplication()
    private val info = NetworkInfoImpl("Mintegral", "", """{"appId":"a","appKey":"k","banner_rtb":"u1","banner_rtb_placement":"p1","inter_rtb":"u2","reward_rtb":"u4"}""")

    @Before
    fun setUp() {
        Services.initialize(context)
        adapter.prepareSettings(info)
        MBridgeSDK.bidPrice = "1.25"
        MBridgeSDK.bidToken = "token-1"
        MBridgeSDK.bidFailure = null
        MBridgeSDK.completeView = true
        MBridgeSDK.notices.clear()
    }

    private fun bid(format: Int): MintegralBidAd {
        val size = if (format == 1) AdSize.BANNER else null
        val bidding = adapter.initBidding(format, info, size) as MintegralBidAd
        bidding.manager = BiddingManager(context, AdType.Banner, size, rec)
        bidding.onLoadStarted()
        bidding.bidRequest(BidRequest(context, 0.0, null))
        waitUntil { bidding.loadState != 2 }
        return bidding
    }

    private fun idleFor(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    @Test
    fun initSucceedsOrFailsAndIsRestoredAfter30s() {
        val told = mutableListOf<Int>()
        adapter.initialize(InitListener { told.add(it.state) })
        waitUntil { told.isNotEmpty() }
        assertEquals(0, adapter.state)

        val failing = MintegralAdapter()
        failing.initialize(InitListener { told.add(it.state) })
        waitUntil { told.size == 2 }
        assertEquals(3, failing.state)
        assertEquals("appId or appKey is empty", failing.errorMessage)
        idleFor(Duration.ofSeconds(30))
        assertEquals(1, failing.state)
    }

    @Test
    fun bidsForEachFormat() {
        for (format in listOf(1, 2, 4)) {
            val bidding = bid(format)
            assertTrue(bidding.isReady)
            assertEquals(1.25, bidding.lastPrice, 0.0)
            assertEquals("token-1", bidding.bid!!.adm)
        }
        assertEquals(3, rec.events.count { it == "state0" })
    }

    @Test
    fun fullscreenAgentsLoadFromTokenAndShow() {
        for ((format, complete) in listOf(2 to true, 4 to false, 4 to true)) {
            MBridgeSDK.completeView = complete
            val bidding = bid(format)
            val agent = bidding.createAgent()
            val shown = Recorder()
            bidding.attachAgent(agent, BiddingManager(context, AdType.Rewarded, null, shown))
            agent.onLoadStarted()
            waitUntil { agent.isReady }
            agent.showContent(shown)
            waitUntil { shown.has("closed") }
            assertEquals("format $format", format == 4 && complete, shown.has("reward"))
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun bannerViewIsBuiltWithPxFromDp() {
        val bidding = bid(1)
        val agent = bidding.createAgent() as ViewAgent
        bidding.attachAgent(agent, bidding.manager!!)
        agent.onLoadStarted()
        waitUntil { agent.isReady }
        val view: View = agent.getView()!!
        assertEquals(640, view.layoutParams.width)
        assertEquals(100, view.layoutParams.height)
    }

    @Test
    fun winNoticeIsSentOnceThenWarns() {
        val bidding = bid(2)
        val answers = mutableListOf<JSONObject>()
        val listener = object : BidListener {
            override fun onBidSuccess(response: JSONObject) { answers.add(response) }
            override fun onBidError(error: BidError) {}
        }
        bidding.sendWinNotice(1.25, listener)
        bidding.sendWinNotice(1.25, listener)
        assertEquals(listOf("win:" + bidding.bidId), MBridgeSDK.notices)
        assertEquals("", answers[0].optString("warning"))
        assertEquals("Win notice already send", answers[1].getString("warning"))
    }

    @Test
    fun lossNoticeAfterExpiryByReason() {
        for ((reason, code) in listOf(2 to 2, 102 to 102)) {
            MBridgeSDK.notices.clear()
            val bidding = bid(2)
            val notice = BidNotice("https://loss.test", "", reason, "AppLovin", 2.0)
            bidding.handleNotice(notice)
            assertTrue(MBridgeSDK.notices.isEmpty())
            idleFor(Duration.ofMinutes(5).plusSeconds(1))
            val id = bidding.bidId
            bidding.handleNotice(notice)
            assertEquals(listOf("loss:$code:$id"), MBridgeSDK.notices)
            assertNull(bidding.bid)
            assertFalse(bidding.isReady)
        }
    }

    @Test
    fun bidFailuresAreReported() {
        MBridgeSDK.bidFailure = "EXCEPTION_APP_NOT_FOUND"
        assertTrue(bid(2).statusMessage.endsWith("Error: Can not find the appId"))
        MBridgeSDK.bidFailure = null
        MBridgeSDK.bidPrice = "abc"
        val noPrice = bid(2)
        assertTrue(noPrice.statusMessage.endsWith("Price is empty or not Double: abc"))
        MBridgeSDK.bidPrice = "1.25"
        MBridgeSDK.bidToken = null
        val noToken = bid(2)
        assertTrue(noToken.statusMessage.endsWith("AdMarkup is empty with price: 1.25"))
        assertEquals(2, MBridgeSDK.notices.count { it.startsWith("loss:102:") })
        assertEquals(3, noToken.loadState)
        assertFalse(noToken.isReady)
    }

    @Test
    fun errorMapperByOutcome() {
        val table = mapOf(
            3 to listOf(null, "EXCEPTION_RETURN_EMPTY", "x no ads available y", "load no ad"),
            6 to listOf("EXCEPTION_UNIT_NOT_FOUND", "EXCEPTION_SIGN_ERROR", "EXCEPTION_FILTER_BY_PLACEMENTID_INCONSISTENT"),
            2 to listOf("Network error,I/O exception", "NETWORK EXCEPTION"),
            0 to listOf("init error", "EXCEPTION_IV_RECALLNET_INVALIDATE", "something else"),
        )
        for ((code, messages) in table) for (message in messages) {
            assertEquals("$message", code, MintegralErrorMapper.mapBiddingError(message).getCode())
        }
        assertEquals("No Fill", MintegralErrorMapper.mapBiddingError("load no ad").getMessage())
        assertEquals("Not initialized", MintegralErrorMapper.mapBiddingError("init error").getMessage())
        assertEquals("something else", MintegralErrorMapper.mapBiddingError("something else").getMessage())
    }
}
