/*
 * Stand-in for the Vungle SDK (com.vungle.warren), not the real SDK: only the members the adapters
 * call. Answers come on the main Looper after the call returns.
 * - bidToken is what getAvailableBidTokens gives (set by the caller).
 * - a bid id "fail:MESSAGE" fails the load with a VungleException of that message; any other
 *   loads.
 * - a play reports start, viewed, rewarded (the video completed) and end.
 * init fails with an empty app id.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {
    public static String bidToken = null;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();

    private Vungle() {
    }

    public static String getAvailableBidTokens(Context context, String placementId, int size) {
        return bidToken;
    }

    public static void init(String appId, Context context, InitCallback callback) {
        handler.post(() -> {
            if (appId == null || appId.isEmpty()) callback.onError(new VungleException("App id is empty"));
            else callback.onSuccess();
        });
    }

    public static void loadAd(String placementId, String bidId, AdConfig config, LoadAdCallback callback) {
        handler.post(() -> {
            if (bidId != null && bidId.startsWith("fail:")) {
                callback.onError(placementId, new VungleException(bidId.substring(5)));
            } else {
                loaded.add(placementId + bidId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId, String bidId) {
        return loaded.contains(placementId + bidId);
    }

    public static void playAd(String placementId, String bidId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(placementId + bidId)) {
            handler.post(() -> callback.onError(placementId, new VungleException("Ad not playable")));
            return;
        }
        handler.post(() -> {
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId);
        });
    }
}
