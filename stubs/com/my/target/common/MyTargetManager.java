/*
 * Stand-in for the myTarget SDK (com.my.target), not the real SDK: only the members the adapters
 * call, under their minified names. Loads and shows answer on the main Looper after the call returns.
 * - bidderToken is the token getBidderToken gives (set by the caller).
 * - noAdReason, when set, makes every load fail with onNoAd(noAdReason).
 */
package com.my.target.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MyTargetManager {
    public static String bidderToken = "";
    public static String noAdReason = null;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private MyTargetManager() {
    }

    public static String getBidderToken(Context context) {
        return bidderToken;
    }

    public static void post(Runnable task) {
        handler.post(task);
    }
}
