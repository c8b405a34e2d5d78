package com.cleversolutions.basement

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

/**
 * Runs tasks on the main Looper, or off it on one background thread.
 */
object Dispatcher {
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val background = Executors.newSingleThreadExecutor { Thread(it, "CAS").apply { isDaemon = true } }

    private val isUiThread: Boolean
        get() = Looper.myLooper() == Looper.getMainLooper()

    fun post(task: Runnable) {
        handler.post(task)
    }

    fun postDelayed(delayMillis: Long, task: Runnable) {
        handler.postDelayed(task, delayMillis)
    }

    /**
     * False while the same task is already waiting on the main Looper.
     */
    fun canPost(task: Runnable): Boolean = !handler.hasCallbacks(task)

    /**
     * Runs at once on the UI thread, else posts to it.
     */
    fun runOnUi(task: Runnable) {
        if (isUiThread) task.run() else handler.post(task)
    }

    /**
     * Calls on the UI thread and waits at most timeoutMillis for the result.
     */
    fun callOnUi(timeoutMillis: Long, task: Callable<Boolean>): Boolean {
        if (isUiThread) return task.call()
        val future = FutureTask(task)
        handler.post(future)
        return future.get(timeoutMillis, TimeUnit.MILLISECONDS)
    }

    /**
     * Runs off the UI thread.
     */
    fun execute(task: Runnable) {
        background.execute(task)
    }
}
