package com.cleversolutions.ads

import android.content.Context

/**
 * A banner size in dp.
 */
data class AdSize(val width: Int, val height: Int) {

    fun widthPx(context: Context): Int = toPx(context, width)

    fun heightPx(context: Context): Int = toPx(context, height)

    /**
     * The standard size equal to this one, or this size itself.
     */
    fun resolve(): AdSize = standard.firstOrNull { it == this } ?: this

    private fun toPx(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)

        @JvmField
        val LEADERBOARD = AdSize(728, 90)

        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250)

        private val standard = arrayOf(BANNER, LEADERBOARD, MEDIUM_RECTANGLE)
    }
}
