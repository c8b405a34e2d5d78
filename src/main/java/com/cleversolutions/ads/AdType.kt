/*
 * Ad formats a source can serve, plus None for no format.
 */
package com.cleversolutions.ads

enum class AdType {
    Banner, Interstitial, Rewarded, Native, None
}
