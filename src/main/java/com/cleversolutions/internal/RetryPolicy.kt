package com.cleversolutions.internal

object RetryPolicy {
    /**
     * The first back-off delay after a failure, in ms.
     */
    const val initialDelay = 10000L
}
