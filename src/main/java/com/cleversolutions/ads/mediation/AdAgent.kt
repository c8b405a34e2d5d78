/*
 * Base for one ad network's load-and-show unit inside mediation: it tracks whether content is
 * cached and turns network callbacks into load-state changes through AgentBase. Show, click and
 * revenue events go to a content listener. A manager supplies context and logging and is notified
 * of each state change, while a load listener learns final load results. UI work is wrapped in
 * ActionTask objects keyed by integer codes and dispatched through Dispatcher. A load starts with
 * onLoadStarted, which calls prepareLoad, and ends in onLoadCompleted, onLoadFailed or
 * onLoadTimeout.
 */
package com.cleversolutions.ads.mediation

import android.app.Activity
import android.content.Context
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.basement.Dispatcher
import com.cleversolutions.internal.Services
import com.cleversolutions.internal.SettingsHolder
import com.cleversolutions.internal.WeakDelegate
import com.cleversolutions.internal.content.BaseContentWrapper
import com.cleversolutions.internal.mediation.AgentLoadListener
import com.cleversolutions.internal.mediation.AgentsManager
import com.cleversolutions.internal.mediation.MediationCore
import com.cleversolutions.internal.mediation.NetworkInfoImpl
import java.util.concurrent.Callable

abstract class AdAgent : AgentBase(NetworkInfoImpl()), AdLoadable {

    internal var contentListener: BaseContentWrapper? by WeakDelegate<BaseContentWrapper>(null)
    internal var loadListener: AgentLoadListener? by WeakDelegate<AgentLoadListener>(null)

    val isTestModeEnabled: Boolean
        get() = MediationCore.testMode() == true

    val settings: AdsSettings
        get() = CAS.settings

    val networkFlags: SettingsFlags get() = SettingsHolder

    val host: HostContext
        get() = Services.host()

    val agentContext: Context
        get() = manager?.context ?: host.context

    val agentActivity: Activity?
        get() = (manager?.context as? Activity) ?: host.activity

    /**
     * Marks cached content; it is cleared on show, failure and dispose, so isReady turns false
     * once content has been used.
     */
    private var loaded = false
    private var lastErrorCode = -1
    /**
     * Stays -1.0 until onNetworkLoaded receives a value above -0.1.
     */
    private var revenue: Double = -1.0

    protected abstract fun prepareLoad()

    open val isLoadable: Boolean
        get() = true

    override val isReady: Boolean
        get() = loaded && loadState == 0

    fun disposeSafely() {
        try {
            dispose()
        } catch (th: Throwable) {
            logError("Dispose error: $th")
        }
    }

    protected fun postLoadOnUi() {
        Dispatcher.runOnUi(ActionTask(11))
    }

    open fun notifyContentShown() {
        contentListener?.onVisibilityChanged(this)
    }

    fun notifyContentEnded() {
        contentListener?.onContentEnded()
    }

    open fun scheduleContentCallback() {
        Dispatcher.postDelayed(200L, ActionTask(4))
    }

    override fun onLoadStarted() {
        super.onLoadStarted()
        prepareLoad()
        // loaded is kept only when prepareLoad already brought loadState back to 0, for example by
        // finishing the load synchronously.
        if (loadState != 0) loaded = false
    }

    final override fun onLoadCompleted() {
        logMessage("Loaded [$elapsedMillis millis]")
        loaded = true
        lastErrorCode = -1
        super.onLoadCompleted()
        // The check runs after super has reset loadState, so only loaded and any subclass
        // condition decide it; failing here retries with backoff, since -1f becomes -1000 ms.
        if (!isReady) {
            onLoadFailed("Loaded but not cached", 1001, -1f, 3, reload = true)
        } else {
            manager?.notifyChanged(this)
            loadListener?.onLoaded(this)
        }
    }

    final override fun onLoadTimeout() {
        super.onLoadTimeout()
        sendMessage("Load timeout", true)
        manager?.notifyChanged(this)
        loadListener?.onLoadFailed(this)
    }

    fun onLoadFailed(error: String?, errorCode: Int, retryDelay: Float, failState: Int, reload: Boolean) {
        sendMessage("Failed to load: $error [$elapsedMillis millis]", true)
        loaded = false
        statusMessage = error ?: ""
        lastErrorCode = errorCode
        // Code 2 waits 10 s and codes 6 and 1004 wait 6 minutes; otherwise seconds are truncated
        // and scaled, so 2.7f gives 2000 ms and -1f gives -1000 ms, which scheduleRetry turns into
        // growing backoff.
        val retryAfter = when (errorCode) {
            2 -> 10000L
            6,
            1004 -> 360000L
            else -> retryDelay.toLong() * 1000L
        }
        scheduleRetry(retryAfter, failState)
        manager?.notifyChanged(this)

        // A view agent with an attached content listener reports the failure to the load listener only.
        val listener = contentListener
        val directContentFailure = this is ViewAgent && listener != null
        if (!directContentFailure) {
            // Outside the view-agent case, reload disposes the agent first, and an attached
            // content listener then receives the error instead of the load listener.
            if (reload) disposeSafely()
            if (listener != null) {
                listener.onError(this, error ?: "Failed load")
                return
            }
        }
        loadListener?.onLoadFailed(this)
    }

    protected open fun releaseTarget(target: Any) {}

    protected fun runTargetAction(target: Any?) {
        try {
            // The target reaches releaseTarget through call() of ActionTask code 22; a null target
            // does nothing and any thrown error is only logged.
            if (target != null) Dispatcher.callOnUi(15L, ActionTask(22, target))
        } catch (th: Throwable) {
            logError(th.toString())
        }
    }

    override fun showContent(wrapper: NetworkAdapter) {
        // Agents are shown only through the BaseContentWrapper overload; this one always throws.
        throw NotImplementedError()
    }

    fun showContent(wrapper: BaseContentWrapper) {
        sendMessage("Try show", true)
        // Clearing loaded before the show makes isReady false at once, so the same content is not
        // offered twice; performShow errors reach notifyShowError through ActionTask 13.
        loaded = false
        contentListener = wrapper
        Dispatcher.runOnUi(ActionTask(13))
    }

    protected abstract fun performShow()

    final override fun getRevenue(): Double {
        return revenue
    }

    open fun onNetworkLoaded(
        manager: AgentsManager,
        revenue: Double,
        netInfo: NetworkInfo
    ) {
        statusMessage = ""
        this.manager = manager
        this.networkInfo = netInfo
        // A negative value such as -1.0 keeps the previous revenue; 0.0 and above replace it.
        if (revenue > -0.1) this.revenue = revenue
    }

    fun notifyRevenue(revenue: Double, priority: Int) {
        if (1000.0 * revenue < this.revenue) logError("Revenue is changed")
        // The listener is reset before each new paid amount is reported with the given priority.
        contentListener?.onRevenueReset()
        contentListener?.onRevenuePaid(this, revenue, priority)
    }

    fun onAdClicked() {
        contentListener?.onClicked(this)
    }

    open fun onAdLoaded() {
        // Completion is dispatched as ActionTask 0, which calls onLoadCompleted.
        Dispatcher.execute(ActionTask(0))
    }

    open fun notifyShowError(error: String) {
        Dispatcher.execute(ActionTask(12, error))
    }

    open fun onAdShown() {
        contentListener?.onVisibilityChanged(this)
        // Stored revenue is divided by 1000 for the paid event, so 2.5 is reported as 0.0025 and
        // an untouched -1.0 as -0.001.
        contentListener?.onRevenuePaid(this, revenue / 1000.0, priority)
    }

    protected open fun loadOnUi() {
    }

    val errorCode: Int
        get() = lastErrorCode

    override val extraInfo: String? get() = null

    override fun getCreativeIdentifier(): String? = null

    fun logMessage(message: String) {
        sendMessage(message, false)
    }

    fun sendMessage(message: String, needsLog: Boolean) {
        manager?.log(message, this, needsLog)
    }

    fun logError(message: String) {
        manager?.log(message, this)
    }

    open fun dispose() {
        // Clears loaded so isReady is false after disposal; logging goes through the manager, so
        // nothing is logged without one.
        loaded = false
        sendMessage("Disposed", true)
    }

    @JvmOverloads
    open fun onAdFailedToLoad(error: String?, errorCode: Int, retryDelay: Float = -1f) {
        val callback = Runnable {
            onLoadFailed(
                error,
                errorCode,
                retryDelay,
                3,
                true
            )
        }
        // A zero delay goes through Dispatcher.post and any other value through
        // Dispatcher.execute.
        if (retryDelay == 0f) {
            Dispatcher.post(callback)
        } else {
            Dispatcher.execute(callback)
        }
    }

    /**
     * Codes 0 load complete, 13 show, 11 load on the UI thread, 12 show error, 4 content ready.
     * Code 22 is handled only by call(), and unknown codes do nothing.
     */
    private inner class ActionTask(private val code: Int, private val target: Any? = null) :
        Runnable, Callable<Boolean> {

        override fun run() {
            try {
                when (code) {
                    0 -> onLoadCompleted()
                    13 -> try {
                        performShow()
                    } catch (th: Throwable) {
                        notifyShowError(th.toString())
                    }
                    11 -> try {
                        loadOnUi()
                    } catch (th: Throwable) {
                        // A failure here becomes a load failure with a 360 s retry.
                        onAdFailedToLoad(th.toString(), 0, 360f)
                    }
                    // The error text comes from notifyShowError, the only place that creates code
                    // 12, and it passes a String; with no listener the failure is only logged.
                    12 -> contentListener?.onError(this@AdAgent, target as String)
                        ?: logError("Show failed skipped because Content Listener is Null")
                    4 -> contentListener?.onContentReady(this@AdAgent)
                }
            } catch (th: Throwable) {
                logError("Action $code exception: $th")
            }
        }

        override fun call(): Boolean {
            // Only code 22 with a target releases anything, and the result tells the caller
            // whether it did.
            if (code != 22 || target == null) return false
            releaseTarget(target)
            return true
        }
    }
}
