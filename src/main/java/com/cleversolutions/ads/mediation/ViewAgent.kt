/*
 * Extends AdAgent for ads rendered as a View, adding size handling and view cleanup. Setting
 * adSize, directly or from the manager in onNetworkLoaded, recomputes sizeIndex, which
 * createLayoutParams uses to pick a standard size. Readiness also needs getView() to return a
 * view. Show errors are turned back into load failures instead of going to the content listener.
 */
package com.cleversolutions.ads.mediation

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cleversolutions.ads.AdSize
import com.cleversolutions.internal.mediation.AgentsManager
import java.util.concurrent.atomic.AtomicBoolean

abstract class ViewAgent(adaptiveSize: Boolean) : AdAgent() {

    constructor() : this(true)

    abstract fun getView(): View?
    var isAdaptive = adaptiveSize
    val pendingFlag = AtomicBoolean(false)
    /**
     * -1 means the resolved size is not one of the three standard sizes.
     */
    var sizeIndex = -1
        private set
    var adSize = AdSize.BANNER
        set(value) {
            field = value
            updateSizeIndex()
        }

    fun createLayoutParams(): RelativeLayout.LayoutParams {
        val context = agentContext
        // For a standard size the canonical AdSize is used instead of adSize itself, so an adSize
        // that resolves to BANNER is laid out at BANNER dimensions.
        val size = when (sizeIndex) {
            0 -> AdSize.BANNER
            1 -> AdSize.LEADERBOARD
            2 -> AdSize.MEDIUM_RECTANGLE
            else -> adSize
        }
        return RelativeLayout.LayoutParams(size.widthPx(context), size.heightPx(context))
    }

    fun createViewParams(): ViewGroup.LayoutParams {
        val context = agentContext
        return ViewGroup.LayoutParams(
            adSize.widthPx(context),
            if (adSize.height > 250) AdSize.MEDIUM_RECTANGLE.heightPx(context)
            else adSize.heightPx(context)
        )
    }

    fun updateSizeIndex() {
        sizeIndex = when (adSize.resolve()) {
            AdSize.BANNER -> 0
            AdSize.LEADERBOARD -> 1
            AdSize.MEDIUM_RECTANGLE -> 2
            else -> -1
        }
    }

    override fun onNetworkLoaded(
        manager: AgentsManager,
        revenue: Double,
        netInfo: NetworkInfo
    ) {
        super.onNetworkLoaded(manager, revenue, netInfo)
        // Assigning through the setter keeps sizeIndex in step with the manager's size; a null
        // size leaves the current one.
        manager.adSize?.let { adSize = it }
    }

    override fun onAdShown() {
    }

    override val isReady: Boolean
        get() = super.isReady && getView() != null

    override fun scheduleContentCallback() {
    }

    override fun performShow() {
    }

    override fun releaseTarget(target: Any) {
        (target as? View)?.parent?.let {
            if (it is ViewGroup) {
                it.removeView(getView())
                logMessage("View removed from parent on Destroy")
            }
        }
    }

    override fun notifyShowError(error: String) {
        // Error code 0 with the default delay means a failed show schedules a backoff retry.
        onAdFailedToLoad(error, 0)
    }

    open fun reload() {
        // Reloading only repeats performShow, which does nothing here unless a subclass overrides
        // it.
        performShow()
    }

    fun setPending(flag: Boolean) {
        pendingFlag.set(flag)
    }

    open fun onResumed() {
    }

    open fun onDetached() {
    }
}
