/*
 * Robolectric tests of the AppLovin adapter, driven through AppLovinSdk's settable static fields
 * for load and display errors, revenue, creative id and reward outcome. Each test starts a fresh
 * Activity, initializes Services with it and prepares the adapter from one settings JSON. Bidding
 * units come from the bid helper and are shown to a fresh Recorder, whose events are awaited with
 * waitUntil.
 */
package com.cleversolutions.adapters

import android.app.Activity
import com.applovin.sdk.AppLovinSdk
import com.cleversolutions.Recorder
import com.cleversolutions.adapters.applovin.AppLovinBidAdapter
import com.cleversolutions.bid
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.ViewAgent
import com.cleversolutions.internal.Services
import com.cleversolutions.internal.mediation.NetworkInfoImpl
import com.cleversolutions.waitUntil
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLovinAdapterTest {
    private val adapter = AppLovinAdapter()
    private val rec = Recorder()
    private lateinit var activity: Activity
    /**
     * Holds the SDK key, the zone used by incentivized agents and one unit per bidding format.
     */
    private val info = NetworkInfoImpl("AppLovin", "", """{"sdkKey":"key-1","zoneId":"zone-7","banner_rtbMREC":"u-mrec","banner_rtb":"u-banner","inter_rtb":"u-inter","reward_rtb":"u-reward"}""")

    @Before
    fun setUp() {
        // An Activity rather than the Application, so banners can be attached with setContentView.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Services.initialize(activity)
        adapter.prepareSettings(info)
        // The statics outlive each test, so they are reset here.
        AppLovinSdk.loadErrorCode = null
        AppLovinSdk.displayErrorCode = null
        AppLovinSdk.revenue = 0.002
        AppLovinSdk.creativeId = "creative-1"
        AppLovinSdk.rewardVerified = true
    }

    @Test
    fun initNeedsSdkKey() {
        // With no listener, the test polls the state instead of waiting for a callback.
        adapter.initialize(null)
        waitUntil { adapter.state == 0 }
        // A fresh adapter that was never given settings, so it has no SDK key.
        val noKey = AppLovinAdapter()
        noKey.initialize(null)
        // The failure is set synchronously, so no wait is needed.
        assertEquals(5, noKey.state)
        assertEquals("No SDK key specified", noKey.errorMessage)
    }

    @Test
    fun maxFullscreenBidsByLoadingThenShowsWithRevenue() {
        // Formats 2 and 4; only 4 is expected to grant a reward.
        for (format in listOf(2, 4)) {
            val bidding = adapter.bid<AppLovinBidAdapter>(format, info, rec)
            assertTrue(bidding.isReady)
            assertEquals(2.0, bidding.getBidPrice(), 1e-9)
            val agent = bidding.createAgent()
            // The agent reports the creative id set in setUp.
            assertEquals("creative-1", agent.getCreativeIdentifier())
            val shown = Recorder()
            agent.showContent(shown)
            waitUntil { shown.has("closed") }
            assertTrue(shown.has("shown"))
            // SDK revenue is passed through unchanged: 0.002 in, 0.002 out.
            assertEquals(0.002, shown.revenue, 1e-9)
            assertEquals(1, shown.priority)
            assertEquals(format == 4, shown.has("reward"))
        }
    }

    @Test
    fun maxBannerFormatBySizeIndexAndRevenueOnDisplay() {
        // Size MEDIUM_RECTANGLE must map to the MREC format.
        val bidding = adapter.bid<AppLovinBidAdapter>(1, info, rec, AdSize.MEDIUM_RECTANGLE)
        assertTrue(bidding.isReady)
        val agent = bidding.createAgent() as ViewAgent
        val view = agent.getView() as MaxAdView
        assertEquals(MaxAdFormat.MREC, view.format)
        assertFalse(view.autoRefresh)
        // Auto retry is expected to be disabled for all three banner formats in the SDK settings.
        assertEquals("BANNER,LEADER,MREC", bidding.sdk.settings.extraParameters["disable_auto_retry_ad_formats"])
        val shown = Recorder()
        agent.showContent(shown)
        // Revenue is awaited only after the view is attached to the Activity.
        activity.setContentView(view)
        waitUntil { shown.has("revenue") }
        assertEquals(1, shown.priority)
    }

    @Test
    fun incentivizedByZone() {
        for (verified in listOf(true, false)) {
            AppLovinSdk.rewardVerified = verified
            // Once shown, the creative id becomes this ad id as a string.
            AppLovinSdk.adIdNumber = 4242
            val agent = adapter.initRewarded(info)
            assertEquals("zone-7", agent.getCreativeIdentifier())
            // The agent is given a manager and a 3.0 price directly, with no bidding.
            agent.onNetworkLoaded(rec.manager(AdType.Rewarded), 3.0, info)
            agent.onLoadStarted()
            waitUntil { agent.isReady }
            val shown = Recorder()
            agent.showContent(shown)
            waitUntil { shown.has("closed") }
            // Before the show the creative id is the zone; after it, the ad id.
            assertEquals("4242", agent.getCreativeIdentifier())
            // 0.003 matches the 3.0 price given to onNetworkLoaded divided by 1000, not the SDK
            // revenue of 0.002.
            assertEquals(0.003, shown.revenue, 1e-9)
            // A reward is granted only when the SDK verifies it.
            assertEquals(verified, shown.has("reward"))
        }
    }

    @Test
    fun loadFailuresGoThroughErrorHandlerAndUnit() {
        // Maps each SDK code to the expected agent error code and message tail; an unmapped code
        // such as 5 gets a generic text with code 0.
        val table = listOf(204 to (3 to "No Fill"), -1009 to (2 to "No connection"), -1001 to (0 to "Timeout"), 5 to (0 to "Error code: 5"))
        for ((code, expected) in table) {
            AppLovinSdk.loadErrorCode = code
            val bidding = adapter.bid<AppLovinBidAdapter>(2, info, rec)
            assertEquals(3, bidding.loadState)
            assertFalse(bidding.isReady)
            // The message is passed as the assertion text, so a failure shows it.
            assertTrue(bidding.statusMessage, bidding.statusMessage.endsWith("Error: " + expected.second))
            // The error also lands on the unit's agent.
            assertEquals(expected.first, bidding.agent!!.errorCode)
        }
        // The same error path for a non-bidding rewarded agent, whose message is the bare text.
        val agent = adapter.initRewarded(info)
        agent.onNetworkLoaded(rec.manager(AdType.Rewarded), 3.0, info)
        agent.onLoadStarted()
        // errorCode stays -1 until an error is reported.
        waitUntil { agent.errorCode != -1 }
        assertEquals("Error code: 5", agent.statusMessage)
    }

    @Test
    fun bannerDisplayFailureIsALoadFailure() {
        val bidding = adapter.bid<AppLovinBidAdapter>(1, info, rec)
        val agent = bidding.createAgent() as ViewAgent
        // Set after the agent is created; the display error is read at display time.
        AppLovinSdk.displayErrorCode = 7
        // A display failure goes to the load listener, not to a content listener.
        agent.loadListener = rec
        activity.setContentView(agent.getView())
        waitUntil { rec.has("loadFailed") }
        assertEquals(0, agent.errorCode)
        assertEquals("7 : Display failed", agent.statusMessage)
    }
}
