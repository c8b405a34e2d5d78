/*
 * Robolectric tests of the Mintegral adapter, driven through MBridgeSDK's settable statics: bid
 * price and token, bid failure, whether a view completes, and the list of win and loss notices
 * sent. Bidding units come from the bid helper; fullscreen and banner agents are then attached to
 * a manager and loaded from the bid token. Several tests move the paused main Looper's clock with
 * idleFor to reach timed behaviour, such as the 30 s init restore and the 5 minute bid expiry.
 */
package com.cleversolutions.adapters

import android.os.Looper
import android.view.View
import com.cleversolutions.Recorder
import com.cleversolutions.adapters.mintegral.MintegralBidAd
import com.cleversolutions.bid
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.bidding.BidNotice
import com.cleversolutions.ads.mediation.ViewAgent
import com.cleversolutions.internal.Services
import com.cleversolutions.internal.bidding.BiddingManager
import com.cleversolutions.internal.mediation.NetworkInfoImpl
import com.cleversolutions.waitUntil
import com.mbridge.msdk.out.MBridgeSDK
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
    /**
     * A getter, so each use reads the current test's Application.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * No network key; one unit per format, plus a placement for the banner.
     */
    private val info = NetworkInfoImpl("Mintegral", "", """{"appId":"a","appKey":"k","banner_rtb":"u1","banner_rtb_placement":"p1","inter_rtb":"u2","reward_rtb":"u4"}""")

    @Before
    fun setUp() {
        Services.initialize(context)
        adapter.prepareSettings(info)
        // The price arrives as a string and must parse as a Double.
        MBridgeSDK.bidPrice = "1.25"
        MBridgeSDK.bidToken = "token-1"
        MBridgeSDK.bidFailure = null
        MBridgeSDK.completeView = true
        // Notices collect across bids, so they are cleared before each test.
        MBridgeSDK.notices.clear()
    }

    /**
     * Advances the main Looper's clock and runs the tasks that fall due.
     */
    private fun idleFor(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    @Test
    fun initSucceedsOrFailsAndIsRestoredAfter30s() {
        // rec receives the init callback, recorded as init followed by the state.
        adapter.initialize(rec)
        waitUntil { rec.events.isNotEmpty() }
        assertEquals(0, adapter.state)

        // Never prepared, so its appId and appKey are empty.
        val failing = MintegralAdapter()
        failing.initialize(rec)
        // The second event is the failing adapter's init callback.
        waitUntil { rec.events.size == 2 }
        assertEquals(3, failing.state)
        assertEquals("appId or appKey is empty", failing.errorMessage)
        // Advancing 30 s runs the delayed restore, after which the state reads 1.
        idleFor(Duration.ofSeconds(30))
        assertEquals(1, failing.state)
    }

    @Test
    fun bidsForEachFormat() {
        // Banner, interstitial and rewarded formats share rec in one loop.
        for (format in listOf(1, 2, 4)) {
            val bidding = adapter.bid<MintegralBidAd>(format, info, rec)
            assertTrue(bidding.isReady)
            assertEquals(1.25, bidding.lastPrice, 0.0)
            // The token from the SDK becomes the bid's adm.
            assertEquals("token-1", bidding.bid!!.adm)
        }
        // Each successful bid adds exactly one state0 event, three in all.
        assertEquals(3, rec.events.count { it == "state0" })
    }

    @Test
    fun fullscreenAgentsLoadFromTokenAndShow() {
        // Only format 4 with a completed view earns a reward; format 2 never does.
        for ((format, complete) in listOf(2 to true, 4 to false, 4 to true)) {
            MBridgeSDK.completeView = complete
            val bidding = adapter.bid<MintegralBidAd>(format, info, rec)
            val agent = bidding.createAgent()
            val shown = Recorder()
            // A Rewarded manager is used for every format and reports to shown.
            bidding.attachAgent(agent, shown.keep(BiddingManager(context, AdType.Rewarded, null, shown)))
            // The agent loads from the bid's token.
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
        val bidding = adapter.bid<MintegralBidAd>(1, info, rec)
        val agent = bidding.createAgent() as ViewAgent
        // Attached to the bid's own manager.
        bidding.attachAgent(agent, bidding.manager!!)
        agent.onLoadStarted()
        waitUntil { agent.isReady }
        val view: View = agent.getView()!!
        // 640 x 100 px is 320 x 50 dp at density 2.
        assertEquals(640, view.layoutParams.width)
        assertEquals(100, view.layoutParams.height)
    }

    @Test
    fun winNoticeIsSentOnceThenWarns() {
        val bidding = adapter.bid<MintegralBidAd>(2, info, rec)
        bidding.sendWinNotice(1.25, rec)
        // The second call sends no new notice; it warns through the listener instead.
        bidding.sendWinNotice(1.25, rec)
        assertEquals(listOf("win:" + bidding.bidId), MBridgeSDK.notices)
        // The first success carries an empty JSON and the second a warning JSON.
        assertEquals(listOf("bid:{}", """bid:{"warning":"Win notice already send"}"""), rec.events.filter { it.startsWith("bid") })
    }

    @Test
    fun lossNoticeAfterExpiryByReason() {
        // Each loss reason appears unchanged as the code in the notice.
        for ((reason, code) in listOf(2 to 2, 102 to 102)) {
            MBridgeSDK.notices.clear()
            val bidding = adapter.bid<MintegralBidAd>(2, info, rec)
            val notice = BidNotice("https://loss.test", "", reason, "AppLovin", 2.0)
            bidding.handleNotice(notice)
            // Before expiry the notice sends nothing.
            assertTrue(MBridgeSDK.notices.isEmpty())
            // Just past 5 minutes, the bid counts as expired.
            idleFor(Duration.ofMinutes(5).plusSeconds(1))
            // Read before the second notice, because the bid is cleared after it.
            val id = bidding.bidId
            // Now the loss notice goes out and the bid is cleared, so the unit is no longer ready.
            bidding.handleNotice(notice)
            assertEquals(listOf("loss:$code:$id"), MBridgeSDK.notices)
            assertNull(bidding.bid)
            assertFalse(bidding.isReady)
        }
    }

    @Test
    fun bidFailuresAreReported() {
        // The SDK failure name is mapped to readable text.
        MBridgeSDK.bidFailure = "EXCEPTION_APP_NOT_FOUND"
        assertTrue(adapter.bid<MintegralBidAd>(2, info, rec).statusMessage.endsWith("Error: Can not find the appId"))
        MBridgeSDK.bidFailure = null
        // A price that does not parse fails the bid.
        MBridgeSDK.bidPrice = "abc"
        val noPrice = adapter.bid<MintegralBidAd>(2, info, rec)
        assertTrue(noPrice.statusMessage.endsWith("Price is empty or not Double: abc"))
        MBridgeSDK.bidPrice = "1.25"
        MBridgeSDK.bidToken = null
        val noToken = adapter.bid<MintegralBidAd>(2, info, rec)
        assertTrue(noToken.statusMessage.endsWith("AdMarkup is empty with price: 1.25"))
        // Two of the three failures send a loss notice with code 102.
        assertEquals(2, MBridgeSDK.notices.count { it.startsWith("loss:102:") })
        // A failed bid ends in load state 3.
        assertEquals(3, noToken.loadState)
        assertFalse(noToken.isReady)
    }

    @Test
    fun agentLoadFailureIsMappedByMessage() {
        // Maps each failure text to an error code and message by substring, as x no ads available
        // y shows; unmatched text passes through with code 0.
        val table = listOf(
            "EXCEPTION_SIGN_ERROR" to (6 to "AppID and appKey do not match correctly"),
            "init error" to (0 to "Not initialized"),
            "x no ads available y" to (3 to "No Fill"), "NETWORK EXCEPTION" to (2 to "No connection"),
            "something else" to (0 to "something else"),
        )
        for ((message, expected) in table) {
            // A token starting with fail: makes the agent's load fail, with the rest of the token
            // as its message.
            MBridgeSDK.bidToken = "fail:$message"
            val bidding = adapter.bid<MintegralBidAd>(2, info, rec)
            val agent = bidding.createAgent()
            bidding.attachAgent(agent, bidding.manager!!)
            agent.onLoadStarted()
            waitUntil { agent.errorCode != -1 }
            assertEquals(message, expected, agent.errorCode to agent.statusMessage)
        }
    }
}
