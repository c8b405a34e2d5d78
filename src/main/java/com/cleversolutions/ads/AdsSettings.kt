/*
 * Settings shared by ads; sounds stay unmuted until isMutedAdSounds is set.
 */
package com.cleversolutions.ads

class AdsSettings {
    var isMutedAdSounds = false
}
