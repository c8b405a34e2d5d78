/*
 * Per-network lookups for enabled, blocked and test-only flags, each possibly null.
 */
package com.cleversolutions.ads.mediation

interface SettingsFlags {
    fun isEnabled(networkName: String): Boolean?
    fun isBlocked(networkName: String): Boolean?
    fun isTestOnly(networkName: String): Boolean?
}
