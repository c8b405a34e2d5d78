package com.cleversolutions.ads.mediation

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

/**
 * The context the caller gave the library. An Activity is held weakly, its application context
 * strongly.
 */
class HostContext(context: Context) {
    private val activityRef = WeakReference(context as? Activity)

    val context: Context = context.applicationContext ?: context

    val activity: Activity?
        get() = activityRef.get()
}
