/*
 * Builds the parts of an OpenRTB bid request for one auction from a floor price, an optional
 * device IP, a user id and the Android context. The user id defaults to MediationCore.userID, or
 * to an empty string when that is null. Before each write method the caller must open a JSON
 * object on the JSONStringer and close it afterwards. writeExt is the only method that opens
 * anything itself, and it opens and closes just the cur array. Targeting comes from
 * CAS.targetingOptions, and the test flag comes from MediationCore.
 */
package com.cleversolutions.ads.bidding

import android.content.Context
import android.os.Build
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.internal.mediation.MediationCore
import org.json.JSONStringer
import java.util.Calendar
import java.util.Locale

/**
 * One auction's request. Each writer adds OpenRTB 2.5 fields to the object its caller has open.
 */
class BidRequest @JvmOverloads constructor(
    val context: Context,
    val floor: Double,
    val ip: String?,
    val userId: String = MediationCore.userID ?: ""
) {
    /**
     * Formatted to four decimals with a dot in any device locale, so a floor of 1.5 gives
     * "1.5000".
     */
    val floorText: String
        get() = String.format(Locale.US, "%.4f", floor)

    /**
     * Both null and empty count as no IP, and writeDevice then leaves out the ip key.
     */
    fun hasIp(): Boolean = !ip.isNullOrEmpty()

    fun writeImpBase(json: JSONStringer) {
        json.key("bidfloor").value(floor)
        json.key("bidfloorcur").value("USD")
        // The floor is always in USD, and secure 1 asks for HTTPS creatives.
        json.key("secure").value(1)
    }

    /**
     * The screen size in dp.
     */
    fun writeImpFormat(json: JSONStringer) {
        val metrics = context.resources.displayMetrics
        // Pixels are divided by density and truncated, so 1080 px at density 2.75 gives 392.
        json.key("w").value((metrics.widthPixels / metrics.density).toInt())
        json.key("h").value((metrics.heightPixels / metrics.density).toInt())
    }

    fun writeApp(json: JSONStringer) {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        json.key("bundle").value(context.packageName)
        json.key("name").value(context.applicationInfo.loadLabel(context.packageManager).toString())
        // A null versionName is written as an empty string.
        json.key("ver").value(info.versionName ?: "")
    }

    fun writeDevice(json: JSONStringer) {
        val metrics = context.resources.displayMetrics
        // The user agent is the system http.agent property, or empty when that property is unset.
        json.key("ua").value(System.getProperty("http.agent") ?: "")
        if (hasIp()) json.key("ip").value(ip)
        json.key("os").value("Android")
        json.key("osv").value(Build.VERSION.RELEASE)
        json.key("make").value(Build.MANUFACTURER)
        json.key("model").value(Build.MODEL)
        // Unlike writeImpFormat, this writes the size in raw pixels.
        json.key("w").value(metrics.widthPixels)
        json.key("h").value(metrics.heightPixels)
        json.key("language").value(Locale.getDefault().language)
    }

    /**
     * COPPA applies to a targeted age under 13.
     */
    fun writeRegs(json: JSONStringer) {
        val age = CAS.targetingOptions.age
        // An age of 0 means unknown and gives coppa 0. An age of 8 gives 1, and 13 gives 0.
        json.key("coppa").value(if (age in 1..12) 1 else 0)
    }

    fun writeUser(json: JSONStringer) {
        val targeting = CAS.targetingOptions
        // Only a positive age is written, and yob is the current calendar year minus that age.
        if (targeting.age > 0) json.key("yob").value(Calendar.getInstance().get(Calendar.YEAR) - targeting.age)
        // A gender of 0, or any value other than 1 or 2, writes no gender key.
        when (targeting.gender) {
            1 -> json.key("gender").value("M")
            2 -> json.key("gender").value("F")
        }
    }

    fun writeExt(json: JSONStringer) {
        json.key("cur").array().value("USD").endArray()
        // Only a result equal to true adds test 1.
        if (MediationCore.testMode() == true) json.key("test").value(1)
    }
}
