/*
 * Robolectric tests of the IronSource adapter, driven through IronSource's settable static fields
 * for load and show errors, instance id and impression revenue. The loaded and show helpers take a
 * fresh interstitial or rewarded agent through a load and a full show. Each test therefore only
 * varies the static fields and checks the Recorder's events or the agent's error code and message.
 */
package com.cleversolutions.adapters

import com.cleversolutions.Recorder
import com.cleversolutions.adapters.ironsource.IronSourceHelper
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.internal.Services
import com.cleversolutions.internal.mediation.NetworkInfoImpl
import com.cleversolutions.waitUntil
import com.ironsource.mediationsdk.IronSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IronSourceAdapterTest {
    private val adapter = IronSourceAdapter()
    private val info = NetworkInfoImpl("IronSource", "is-key", """{"appKey":"k-1"}""")

    @Before
    fun setUp() {
        // The Application context is enough here, because nothing attaches a view.
        Services.initialize(RuntimeEnvironment.getApplication())
        adapter.prepareSettings(info)
        // The statics outlive each test, so they are reset.
        IronSource.loadErrorCode = null
        IronSource.showErrorCode = null
        IronSource.instanceId = "inst-1"
        IronSource.impressionRevenue = null
        IronSource.impressionInstanceId = null
    }

    /**
     * Returns after the load finishes, whether the agent is ready or failed; the manager is an
     * Interstitial one even for rewarded agents.
     */
    private fun loaded(rewarded: Boolean, rec: Recorder): AdAgent {
        val agent = if (rewarded) adapter.initRewarded(info) else adapter.initInterstitial(info)
        // The agent takes 1.0 as its price for this load.
        agent.onNetworkLoaded(rec.manager(AdType.Interstitial), 1.0, info)
        agent.onLoadStarted()
        waitUntil { agent.loadState != 2 }
        return agent
    }

    private fun show(rewarded: Boolean): Recorder {
        val rec = Recorder()
        val agent = loaded(rewarded, rec)
        assertTrue(agent.isReady)
        assertEquals("IronSource", agent.getNetworkName())
        agent.showContent(rec)
        // The closed event marks the end of the show.
        waitUntil { rec.has("closed") }
        assertTrue(rec.has("shown"))
        // A shown agent is no longer ready.
        assertFalse(agent.isReady)
        return rec
    }

    @Test
    fun initWithAppKey() {
        adapter.initialize(null)
        waitUntil { adapter.state == 0 }
    }

    @Test
    fun interstitialLoadsShowsAndCloses() {
        assertFalse(show(false).has("reward"))
    }

    @Test
    fun rewardedRewardReachesContentEnded() {
        assertTrue(show(true).has("reward"))
    }

    @Test
    fun shownAgentTakesBackTheListenerFromALaterLoad() {
        val first = Recorder()
        val agent = loaded(false, first)
        // A second agent loads afterwards; showing the first must still reach first, not the later
        // Recorder.
        loaded(false, Recorder())
        agent.showContent(first)
        waitUntil { first.has("closed") }
        assertTrue(first.has("shown"))
    }

    @Test
    fun showFailureReachesContentListener() {
        // With 509 on show, the content listener gets Show failed and no shown event.
        IronSource.showErrorCode = 509
        val rec = Recorder()
        loaded(true, rec).showContent(rec)
        waitUntil { rec.has("error:Show failed") }
        assertFalse(rec.has("shown"))
    }

    @Test
    fun impressionRevenueOnlyForOwnInstance() {
        // Revenue is passed through unchanged, with priority 1.
        IronSource.impressionRevenue = 0.004
        val own = show(false)
        assertEquals(0.004, own.revenue, 1e-9)
        assertEquals(1, own.priority)
        // Impressions from another instance id are ignored.
        IronSource.impressionInstanceId = "inst-2"
        assertFalse(show(true).has("revenue"))
    }

    @Test
    fun loadErrorsByGroup() {
        // Maps each IronSource code to the expected error code and message; 999 is unmapped, so
        // its code is kept in the message with error code 0.
        val table = listOf(
            509 to (3 to "No Fill"), 520 to (2 to "No Internet"), 524 to (1004 to "Reached cap limit"),
            604 to (0 to "Frequency capped"), 1057 to (1001 to "Expired ads"), 508 to (0 to "Not initialized"),
            527 to (6 to "Load failed"), 999 to (0 to "Load failed Code: 999"),
        )
        for ((code, expected) in table) {
            IronSource.loadErrorCode = code
            // A fresh Recorder per row keeps the events apart.
            val agent = loaded(false, Recorder())
            waitUntil { agent.errorCode != -1 }
            assertEquals("code $code", expected, agent.errorCode to agent.statusMessage)
        }
        val agent = adapter.initInterstitial(info)
        // A null error is reported as code 0 with the message Null.
        IronSourceHelper.reportLoadError(agent, null)
        waitUntil { agent.errorCode != -1 }
        assertEquals(0 to "Null", agent.errorCode to agent.statusMessage)
    }
}
