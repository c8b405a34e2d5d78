package com.cleversolutions.ads.mediation

import org.json.JSONObject

/**
 * A network's settings JSON.
 */
class NetworkSettings(json: String) : JSONObject(json)
