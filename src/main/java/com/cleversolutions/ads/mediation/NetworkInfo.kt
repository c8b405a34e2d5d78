/*
 * Describes a network by name, key and sort order; toJson may throw JSONException.
 */
package com.cleversolutions.ads.mediation

import org.json.JSONException

interface NetworkInfo {

    val networkName: String

    val networkKey: String

    val sortOrder: Int

    @Throws(JSONException::class)
    fun toJson(): NetworkSettings
}
