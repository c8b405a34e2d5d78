/*
 * Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api), not the real SDK: only the
 * members the adapters call. Loads and shows answer on the main Looper after the call returns.
 * - mediaExtraInfo is what a loaded ad's getMediaExtraInfo() gives ("price", "tag_id"; set by
 *   the caller, null: none).
 * - a slot id "fail:CODE" fails the load with onError(CODE, "Error CODE").
 * - notices records the clients' win and loss calls ("win:PRICE", "loss:PRICE:REASON:BIDDER").
 * init fails with an empty app id.
 */
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.PAGBaseAd;
import com.bytedance.sdk.openadsdk.api.PAGLoadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PAGSdk {
    public static Map<String, Object> mediaExtraInfo = null;
    public static final List<String> notices = new ArrayList<>();
    private static Context context;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private PAGSdk() {
    }

    public static String getSDKVersion() {
        return "5.9.0.6";
    }

    public static Context getContext() {
        return context;
    }

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void init(Context context, String appId, PAGInitCallback callback) {
        PAGSdk.context = context.getApplicationContext();
        post(() -> {
            if (appId == null || appId.isEmpty()) callback.fail(4000, "App id is empty");
            else callback.success();
        });
    }

    /** Answers the load of an ad for the slot. */
    public static void load(String slotId, PAGBaseAd ad, PAGLoadListener listener) {
        post(() -> {
            if (slotId.startsWith("fail:")) {
                int code = Integer.parseInt(slotId.substring(5));
                listener.onError(code, "Error " + code);
            } else {
                listener.onAdLoaded(ad);
            }
        });
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }
}
