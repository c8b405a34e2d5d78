/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk), not the real SDK: only the members the
 * adapters call. Every answer comes on the main Looper after the call returns. What it answers
 * is what the caller sets here:
 * - bidPrice, bidToken: the bid BidManager.bid() answers with; bidFailure, when set, fails it,
 *   and so does a price below the bid floor.
 * - a null or empty bid token fails the load from it, "fail:MESSAGE" fails it with MESSAGE; any
 *   other token loads.
 * - completeView: whether a shown rewarded video was watched to the end.
 * - notices: the win and loss notices sent ("win:BIDID", "loss:CODE:BIDID").
 * init fails when the app id or key is empty.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class MBridgeSDK {
    public static String bidPrice = "";
    public static String bidToken = null;
    public static String bidFailure = null;
    public static boolean completeView = true;
    public static final List<String> notices = new ArrayList<>();

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private MBridgeSDK() {
    }

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void init(String appId, String appKey, Context context, SDKInitStatusListener listener) {
        post(() -> {
            if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
                listener.onInitFail("appId or appKey is empty");
            } else {
                listener.onInitSuccess();
            }
        });
    }

    public interface SDKInitStatusListener {
        void onInitSuccess();

        void onInitFail(String error);
    }
}
