/*
 * Base class for a mediation network adapter: it drives one network SDK through an init state
 * machine and builds ad agents for it. initialize checks the state, verifies through
 * validateBeforeInit and calls startInit, which runs the subclass's initMain and arms a 15-second
 * timeout. The subclass reports back through onInitialized or onInitializeDelayed, which post
 * onInitResult on the dispatcher. Callers that wait are held as weak-referenced InitListeners and
 * are notified on success, failure, timeout or error. Networks named in the shared
 * MediationCore.lockedNetworks list are held back until unlockInitializeNetwork starts them again.
 */
package com.cleversolutions.ads.mediation

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.Log
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.bidding.BiddingAd
import com.cleversolutions.basement.Dispatcher
import com.cleversolutions.internal.Services
import com.cleversolutions.internal.SettingsHolder
import com.cleversolutions.internal.mediation.DefaultNetwork
import com.cleversolutions.internal.mediation.MediationCore
import org.json.JSONException
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

abstract class NetworkAdapter(val net: String) {

    var appID = ""

    // 0 initialized, 1 not started, 2 initializing, 3 failed (restored later), 4 timed out, 5 error
    internal var state = 1

    internal var errorMessage: String? = null

    /**
     * Weak references, so callers that wait can still be garbage-collected; set to null after a
     * success or a thrown init error, and addListener creates it again when needed.
     */
    private var listeners: MutableList<WeakReference<InitListener>>? = null

    internal val adTypeECPM = floatArrayOf(0f, 0f, 0f)

    private fun startInit() {
        // Runs only in state 2, so a retry posted after a timeout or an error does nothing.
        if (state != 2) return
        val lockedNetworks = MediationCore.lockedNetworks
        // A locked network returns while still in state 2 and with no timeout armed;
        // unlockInitializeNetwork calls startInit again later.
        if (lockedNetworks != null && lockedNetworks.contains(net)) {
            if (MediationCore.isDebugMode()) log("Delayed init cause by locked another network")
            return
        }
        if (MediationCore.isDebugMode()) log("Begin init with B[${adTypeECPM[0]}] I[${adTypeECPM[1]}] R[${adTypeECPM[2]}]")
        try {
            initMain()
            // initMain may already have finished synchronously and changed the state, so the
            // timeout is armed only if init is still running.
            if (state == 2) {
                Dispatcher.postDelayed(15000L) {
                    onInitTimeoutTarget(this@NetworkAdapter)
                }
            }
        } catch (e: ActivityNotFoundException) {
            // No activity is available yet, so init is retried after 2000 ms in the same state, if
            // the dispatcher accepts the task.
            if (MediationCore.isDebugMode()) log("Delayed init cause Activity not found")
            val retryTask = Runnable { startInit() }
            if (Dispatcher.canPost(retryTask)) {
                Dispatcher.postDelayed(2000L, retryTask)
            }
        } catch (e: Throwable) {
            state = 5
            // Missing SDK classes give a short fixed message; other failures are logged and keep
            // the exception message, which may be null.
            errorMessage = if (e is NoClassDefFoundError || e is ClassNotFoundException) {
                "SDK Not Found"
            } else {
                Log.e("CAS", "[$net] Initialization failed:: ${e.javaClass.name}", e)
                e.message
            }
            notifyListeners()
            // Memory clear
            listeners = null
        }
    }

    private fun createInitTask(successes: Boolean, message: String): Runnable =
        Runnable { onInitResult(successes, message) }

    private fun onInitResult(successes: Boolean, message: String) {
        if (successes) {
            if (MediationCore.isDebugMode()) log("Initialization successes $message")
            state = 0
            errorMessage = null
        } else {
            Log.e("CAS", "[$net] Initialization failed: $message")
            // A failure sets state 3 and schedules restoreInit after 30000 ms, which puts the
            // adapter back in state 1 so that a later initialize call can try again.
            state = 3
            errorMessage = message
            Dispatcher.postDelayed(30000L) {
                restoreInit(this)
            }
        }
        notifyListeners()
        // Listeners are released only on success; after a failure they stay registered and are
        // notified again by the next attempt.
        if (successes) {
            listeners = null
        }
    }

    private fun restoreInit(adapter: NetworkAdapter) {
        // Only state 3 is restored; a state that changed in the meantime is left alone.
        if (adapter.state == 3) {
            adapter.state = 1
            adapter.errorMessage = null
            if (MediationCore.isDebugMode()) adapter.log("Initialization restored")
        }
    }

    private fun notifyListeners() {
        listeners?.forEach {
            // Listeners that were collected are skipped but not removed from the list.
            it.get()?.onInitFinished(this)
        }
    }

    /**
     * Chooses the remote setting name by ad type, and for banners by height: height 250 with
     * isHigh gives banner_rtbMREC, 90 with isMedium gives banner_rtbLEAD, 50 gives banner_rtb, and
     * 49 or a null size gives null.
     */
    fun getRemoteField(adType: Int, format: AdSize?, isHigh: Boolean, isMedium: Boolean): String? {
        return when (adType) {
            1 -> {
                val size = format?.height
                if (size == null) null
                else if (isHigh && size > 249) "banner_rtbMREC"
                else if (isMedium && size > 89) "banner_rtbLEAD"
                else if (size > 49) "banner_rtb"
                else null
            }
            2 -> "inter_rtb"
            4 -> "reward_rtb"
            else -> null
        }
    }

    private fun addListener(listener: InitListener?) {
        if (listener == null) return
        val reference = WeakReference(listener)
        if (listeners == null) {
            listeners = mutableListOf(reference)
            return
        }
        for (it in listeners!!) {
            // A listener already registered (compared with equals) is not added a second time.
            if (it.get() == listener) return
        }
        listeners!!.add(reference)
    }

    // <editor-fold defaultstate="collapsed" desc="Initiate">
    internal fun initialize(listener: InitListener? = null) {
        // If a subclass's isInitialized override reports true, the adapter jumps straight to state
        // 0 whatever its current state is.
        if (isInitialized()) state = 0
        when (state) {
            0 -> {
                listener?.onInitFinished(this)
                return
            }
            2 -> {
                addListener(listener)
                return
            }
            1 -> {
                if (validateBeforeInit()) {
                    addListener(listener)
                    state = 2
                    startInit()
                    return
                }
            }
        }
        // Reached in states 3, 4 and 5 and after a failed verification: the listener is told at
        // once and can read state and errorMessage.
        listener?.onInitFinished(this)
    }

    open fun isInitialized(): Boolean {
        return state == 0
    }

    open fun isEarlyInit(): Boolean = false

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchFieldException::class)
    abstract fun getVersionAndVerify(): String

    open fun getAdapterVersion(): String {
        return ""
    }

    open fun getVerifyError(): String {
        return ""
    }

    open fun getVerifyError(reset: Boolean): String {
        return getVerifyError()
    }

    open fun getIntegrationError(context: Context): String? {
        return null
    }

    open fun onInitSecondProcess(context: Context) {}

    @Throws(JSONException::class)
    open fun prepareSettings(info: NetworkInfo) {}

    abstract fun initMain()

    private fun onInitTimeoutTarget(adapter: NetworkAdapter) {
        // A timeout that fires after success or failure is ignored.
        if (adapter.state == 2) {
            adapter.onInitializeTimeout()
        }
    }

    /**
     * Called when the initialization did not finish within 15 seconds.
     */
    open fun onInitializeTimeout() {
        // restoreInit never resets state 4, so initialize keeps answering at once, unless the
        // network later reports a result through onInitialized.
        state = 4
        errorMessage = "canceled by time out"
        Log.e("CAS", "[$net] Initialization canceled by time out")
        notifyListeners()
    }

    // <editor-fold defaultstate="collapsed" desc="Extended functions">
    open fun onDebugModeChanged(enabled: Boolean) {
    }

    open fun onMuteAdSoundsChanged(enabled: Boolean) {
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Extended Settings">
    val contextService: HostContext
        get() = Services.host()

    val privacySettings: SettingsFlags
        get() = SettingsHolder

    val settings: AdsSettings
        get() = CAS.settings

    val userID: String?
        get() = MediationCore.userID

    val isAvoidAndroid8ANRAllowed: Boolean
        get() = MediationCore.creativeDebugModeFlags and 1 != 1

    val isDemoAdMode: Boolean
        get() = MediationCore.demoAdMode == true
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Meta Data">
    fun getMetaData(key: String): String? {
        return MediationCore.getMetaData(key)
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Logo & Warning Messages">
    fun log(message: String) {
        if (MediationCore.isDebugMode()) Log.println(
            Log.DEBUG,
            "CAS", " [$net] $message"
        )
    }

    fun warning(message: String) {
        Log.println(
            Log.WARN,
            "CAS", " [$net] $message"
        )
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Initiate base network">
    /**
     * Check requirements before initialization.
     * On a verify error the adapter moves to the error state.
     * @return true if verification succeeded.
     */
    internal fun validateBeforeInit(): Boolean {
        // A thrown exception counts as a verification failure and its text becomes the message; a
        // null or empty string means success.
        val warning = try {
            getVerifyError(false)
        } catch (e: Throwable) {
            e.toString()
        }
        if (!warning.isNullOrEmpty()) {
            Log.e("CAS", "[$net] Verification failed: $warning")
            state = 5
            errorMessage = warning
            return false
        }
        return true
    }

    /**
     * Lock initialization of the network
     * @param network name what should be blocked
     */
    fun lockInitializeNetwork(network: String) {
        val lockedNetworks = MediationCore.lockedNetworks
        // Duplicates are allowed, and one unlock removes only one entry.
        if (lockedNetworks == null) MediationCore.lockedNetworks = mutableListOf(network)
        else lockedNetworks.add(network)
    }

    /**
     * Unlock the network for initialization
     * Invoke auto retry initialization of the network
     * @param network name what should be unlocked
     */
    fun unlockInitializeNetwork(network: String) {
        MediationCore.lockedNetworks?.remove(network)
        // Restarts only an adapter registered in staticNetworks, and startInit does nothing unless
        // that adapter is in state 2.
        val target = MediationCore.staticNetworks[network]
        target?.startInit()
    }
    // </editor-fold>

    fun onInitializeDelayed() {
        onInitializeDelayed(500)
    }

    fun onInitializeDelayed(delayMillis: Long) {
        // Reports success after the delay, which is 500 ms in the overload without an argument.
        Dispatcher.postDelayed(delayMillis, createInitTask(true, ""))
    }

    fun onInitialized(successes: Boolean, message: String) {
        // The result is handed to Dispatcher.runOnUi, so onInitResult and its state change run
        // through that path.
        Dispatcher.runOnUi(createInitTask(successes, message))
    }

    protected fun skipInitialize() {
        // Marks the adapter as initialized only from state 1; every other state is left as it is.
        if (state == 1)
            state = 0
    }
    // </editor-fold>

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchFieldException::class)
    fun getConstValue(className: String, constName: String): String {
        // Reads a static field by reflection; a null value gives an empty string, and a missing
        // class or field throws.
        return Class.forName(className)
            .getDeclaredField(constName)
            .get(null)?.toString() ?: ""
    }

    // <editor-fold defaultstate="collapsed" desc="Create Ad Agent">
    abstract fun getRequiredVersion(): String

    open fun getNetworkClass(): KClass<out Any> {
        return DefaultNetwork::class
    }

    @Throws(InitAgentException::class, JSONException::class)
    open fun initBanner(info: NetworkInfo, size: AdSize): ViewAgent {
        // Unsupported formats throw NotImplementedError, which is an Error and not one of the
        // declared exceptions.
        throw NotImplementedError("Format not supported")
    }

    @Throws(InitAgentException::class, JSONException::class)
    open fun initInterstitial(info: NetworkInfo): AdAgent {
        throw NotImplementedError("Format not supported")
    }

    @Throws(InitAgentException::class, JSONException::class)
    open fun initRewarded(info: NetworkInfo): AdAgent {
        throw NotImplementedError("Format not supported")
    }

    open fun initAppOpenAd(settings: String, manager: MediationManager): AppOpenAd? {
        return null
    }

    @Throws(JSONException::class)
    open fun initBidding(adType: Int, info: NetworkInfo, size: AdSize?): BiddingAd? {
        return null
    }
}
