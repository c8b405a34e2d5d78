/*
 * Declares no members, so it serves only as a type.
 */
package com.cleversolutions.ads.mediation

interface AppOpenAd
