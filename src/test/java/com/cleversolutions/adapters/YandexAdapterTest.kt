/*
 * Robolectric tests drive the Yandex adapter's init and its interstitial, rewarded and banner
 * agents, advancing the main looper to test timeouts and retry delays. `setUp` registers the
 * adapter in `MediationCore.staticNetworks` under Yandex and clears the global lock, test-mode and
 * `MobileAds` settings that single tests change. `load` gives an agent a manager, makes `rec` its
 * load listener, starts the load and waits for it to settle, and `fullscreen` uses it for
 * interstitials and rewarded ads. A unit id of the form fail:<code> makes the load fail with that
 * code, checked through errorCode, the status message and the retry delay read from elapsedMillis.
 */
package com.cleversolutions.adapters

import android.os.Looper
import com.cleversolutions.Recorder
import com.cleversolutions.adapters.yandex.YandexBannerAd
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.ads.mediation.InitListener
import com.cleversolutions.ads.mediation.NetworkAdapter
import com.cleversolutions.internal.Services
import com.cleversolutions.internal.mediation.MediationCore
import com.cleversolutions.internal.mediation.NetworkInfoImpl
import com.cleversolutions.waitUntil
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.MobileAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class YandexAdapterTest {
    private val adapter = YandexAdapter()
    private val rec = Recorder()
    private val inits = mutableListOf<Int>()
    /**
     * Collects each init state the adapter reports, in order, so a test can tell how many
     * callbacks arrived.
     */
    private val initListener = InitListener { inits.add(it.state) }

    @Before
    fun setUp() {
        Services.initialize(RuntimeEnvironment.getApplication())
        // These are global settings, so each test starts from a registry holding only this
        // adapter, with no locked networks and test mode unset.
        MediationCore.staticNetworks.clear()
        MediationCore.staticNetworks["Yandex"] = adapter
        MediationCore.lockedNetworks = null
        MediationCore.isTestMode = null
        MobileAds.impressionRawData = ""
        // No raw impression data and no init delay unless a test sets them.
        MobileAds.initializationDelayMillis = 0
    }

    /**
     * Advances the main looper clock, which drives the timeouts and delayed callbacks below.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun load(agent: AdAgent, type: AdType, size: AdSize? = null): AdAgent {
        agent.onNetworkLoaded(rec.manager(type, size), 2.0, NetworkInfoImpl("Yandex"))
        agent.loadListener = rec
        agent.onLoadStarted()
        // Returns once the load state is no longer 2, whether the load succeeded or failed.
        waitUntil { agent.loadState != 2 }
        return agent
    }

    private fun fullscreen(unit: String, rewarded: Boolean = false) = load(
        if (rewarded) adapter.initRewarded(NetworkInfoImpl("Yandex", unit))
        else adapter.initInterstitial(NetworkInfoImpl("Yandex", unit)),
        if (rewarded) AdType.Rewarded else AdType.Interstitial
    )

    @Test
    fun initReachesListenerOnce() {
        // The second call comes while the first is still pending, with state 2, and must not add a
        // second callback; once init is done a new call answers at once, with no wait.
        adapter.initialize(initListener)
        adapter.initialize(initListener)
        assertEquals(2, adapter.state)
        waitUntil { inits.isNotEmpty() }
        assertEquals(listOf(0), inits)
        adapter.initialize(initListener)
        assertEquals(listOf(0, 0), inits)
    }

    @Test
    fun initTimesOutThenLateSuccessIsApplied() {
        // Init takes 20 s; after 15 s the adapter gives up with state 4, and when the SDK finishes
        // 5 s later the listener also gets 0, giving [4, 0].
        MobileAds.initializationDelayMillis = 20000
        adapter.initialize(initListener)
        idleFor(15)
        assertEquals(4, adapter.state)
        assertEquals("canceled by time out", adapter.errorMessage)
        idleFor(5)
        assertEquals(listOf(4, 0), inits)
    }

    @Test
    fun lockedNetworkWaitsForUnlock() {
        // Init of a locked network stays pending with no callback until its name is unlocked.
        adapter.lockInitializeNetwork("Yandex")
        adapter.initialize(initListener)
        idleFor(1)
        assertEquals(2, adapter.state)
        assertTrue(inits.isEmpty())
        adapter.unlockInitializeNetwork("Yandex")
        idleFor(1)
        assertEquals(listOf(0), inits)
    }

    @Test
    fun interstitialLoadsShowsAndCloses() {
        val agent = fullscreen("unit-1")
        assertTrue(agent.isReady)
        waitUntil { rec.has("state0") && rec.has("loaded") }
        // Showing clears isReady at once; shown then closed must arrive in that order, with no
        // reward for an interstitial.
        agent.showContent(rec)
        assertFalse(agent.isReady)
        waitUntil { rec.has("closed") }
        assertEquals(listOf("shown", "closed"), rec.events.filter { it == "shown" || it == "closed" })
        assertFalse(rec.has("reward"))
    }

    @Test
    fun rewardedRewardReachesContentEnded() {
        val agent = fullscreen("unit-2", rewarded = true)
        agent.showContent(rec)
        waitUntil { rec.has("closed") }
        assertTrue(rec.has("reward"))
    }

    @Test
    fun impressionRevenueReachesRevenuePaid() {
        // revenueUSD 0.0025 is passed on as revenue with priority 1; empty data or a non-numeric
        // revenueUSD sends no revenue event at all.
        MobileAds.impressionRawData = "{\"revenueUSD\":0.0025}"
        fullscreen("unit-3").showContent(rec)
        waitUntil { rec.has("closed") }
        assertEquals(0.0025, rec.revenue, 1e-9)
        assertEquals(1, rec.priority)

        for (raw in listOf("", "{\"revenueUSD\":\"n/a\"}")) {
            val other = Recorder()
            MobileAds.impressionRawData = raw
            fullscreen("unit-4").showContent(other)
            waitUntil { other.has("closed") }
            assertFalse(other.has("revenue"))
        }
    }

    @Test
    fun bannerViewHasSizeAndTestModeDemoUnit() {
        // In test mode the unit id becomes a demo unit for the manager's size: LEADERBOARD, index
        // 1, wins over the BANNER given at init, hence R-M-DEMO-728x90 and leaderboard layout
        // params.
        MediationCore.isTestMode = true
        val agent = load(adapter.initBanner(NetworkInfoImpl("Yandex", "unit-5"), AdSize.BANNER), AdType.Banner, AdSize.LEADERBOARD) as YandexBannerAd
        assertTrue(agent.isReady)
        assertEquals(1, agent.sizeIndex)
        val view = agent.getView() as BannerAdView
        assertEquals("R-M-DEMO-728x90", view.adUnitId)
        val context = RuntimeEnvironment.getApplication()
        assertEquals(AdSize.LEADERBOARD.widthPx(context), view.layoutParams.width)
        assertEquals(AdSize.LEADERBOARD.heightPx(context), view.layoutParams.height)
    }

    @Test
    fun bannerTakesInitSizeWhenManagerHasNone() {
        // With no size on the manager, the size given to initBanner is used.
        val agent = load(
            adapter.initBanner(NetworkInfoImpl("Yandex", "unit-5"), AdSize.MEDIUM_RECTANGLE),
            AdType.Banner
        )
        val view = (agent as YandexBannerAd).getView() as BannerAdView
        assertEquals(AdSize.MEDIUM_RECTANGLE.heightPx(RuntimeEnvironment.getApplication()), view.layoutParams.height)
    }

    @Test
    fun viewAgentSizeIndexAndLayoutParams() {
        val agent = YandexBannerAd("unit-6")
        val context = RuntimeEnvironment.getApplication()
        // BANNER, 728x90 and MEDIUM_RECTANGLE map to indexes 0, 1 and 2, and 400x60 to -1; in each
        // case the layout width follows the size.
        for ((size, index) in listOf(AdSize.BANNER to 0, AdSize(728, 90) to 1, AdSize.MEDIUM_RECTANGLE to 2, AdSize(400, 60) to -1)) {
            agent.adSize = size
            assertEquals(index, agent.sizeIndex)
            assertEquals(size.widthPx(context), agent.createLayoutParams().width)
        }
        // View height keeps 400x60's own height, but 400x300 is given MEDIUM_RECTANGLE's height
        // instead.
        assertEquals(AdSize(400, 60).heightPx(context), agent.createViewParams().height)
        agent.adSize = AdSize(400, 300)
        assertEquals(AdSize.MEDIUM_RECTANGLE.heightPx(context), agent.createViewParams().height)
    }

    @Test
    fun failureCodesMapToCodeAndRetryDelay() {
        // Yandex code -> failure code, retry delay in ms
        for ((unit, expected) in listOf("fail:2" to (6 to 360000L), "fail:3" to (2 to 10000L), "fail:4" to (3 to 10000L), "fail:9" to (0 to 10000L))) {
            // elapsedMillis is negative while a retry is pending, so its negation is the delay,
            // checked within 500 ms; code 2 waits 360000 ms and the others 10000.
            val agent = fullscreen(unit)
            assertEquals(unit, expected.first, agent.errorCode)
            assertEquals(3, agent.loadState)
            assertFalse(agent.isReady || agent.isRetryDue)
            assertEquals(unit, expected.second.toDouble(), -agent.elapsedMillis.toDouble(), 500.0)
        }
        // Code 4 also gives the status message No Fill.
        assertEquals("No Fill", fullscreen("fail:4").statusMessage)
    }

    @Test
    fun backoffGrowsByAFifthUpToFiveMinutes() {
        val agent = adapter.initInterstitial(NetworkInfoImpl("Yandex", "fail:9"))
        agent.onNetworkLoaded(rec.manager(AdType.Interstitial), 2.0, NetworkInfoImpl("Yandex"))
        // Each failure multiplies the wait by 1.2 from 10000 ms: 12000, 14400 and on to
        // 10000×1.2^18 ≈ 266200 ms, the last below the cap; from the 20th failure on it stays at
        // 300000, so 22 loads reach it.
        val delays = (1..22).map {
            agent.onLoadStarted()
            waitUntil { agent.loadState == 3 }
            -agent.elapsedMillis
        }
        assertEquals(12000.0, delays[1].toDouble(), 500.0)
        assertEquals(14400.0, delays[2].toDouble(), 500.0)
        assertEquals(300000.0, delays.last().toDouble(), 500.0)
    }

    @Test
    fun failureGoesToContentListenerElseLoadListener() {
        // With no content listener a failure goes to the load listener as loadFailed.
        fullscreen("fail:9")
        waitUntil { rec.has("loadFailed") }

        val shown = Recorder()
        val agent = adapter.initInterstitial(NetworkInfoImpl("Yandex", "fail:9"))
        agent.onNetworkLoaded(shown.manager(AdType.Interstitial), 2.0, NetworkInfoImpl("Yandex"))
        agent.loadListener = shown
        // Showing before a load makes shown the content listener: it hears Ad not ready, and the
        // later load failure reaches it as an error instead of loadFailed.
        agent.showContent(shown)
        waitUntil { shown.has("error:Ad not ready") }
        agent.onLoadStarted()
        waitUntil { shown.has("error:Ad request failed with code 9") }
        assertFalse(shown.has("loadFailed"))

        val banner = Recorder()
        val view = adapter.initBanner(NetworkInfoImpl("Yandex", "fail:9"), AdSize.BANNER)
        view.onNetworkLoaded(banner.manager(AdType.Banner, AdSize.BANNER), 2.0, NetworkInfoImpl("Yandex"))
        view.loadListener = banner
        // A banner's showContent does not take over failures: the failure still goes to
        // loadFailed, with no error event.
        view.showContent(banner)
        view.onLoadStarted()
        waitUntil { banner.has("loadFailed") }
        assertFalse(banner.events.any { it.startsWith("error:") })
    }
}
