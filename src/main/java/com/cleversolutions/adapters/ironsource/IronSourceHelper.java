/*
 * Static helpers shared by the IronSource ad agents: toBannerSize picks an ISBannerSize from a
 * ViewAgent's size index, one static weak reference holds an IronSourceBannerLayout, and
 * reportLoadError turns an IronSourceError into a single onAdFailedToLoad call on the agent. The
 * weak reference is one field for the whole process, so each call to the setter replaces what
 * every later getter returns.
 */
package com.cleversolutions.adapters.ironsource;

import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.ViewAgent;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.lang.ref.WeakReference;

public final class IronSourceHelper {

    /**
     * Index 1 gives LARGE and 2 gives RECTANGLE. Every other value, including 0 or a negative
     * index, falls back to BANNER.
     */
    public static ISBannerSize toBannerSize(ViewAgent agent) {
        switch (agent.getSizeIndex()) {
            case 1: return ISBannerSize.LARGE;
            case 2: return ISBannerSize.RECTANGLE;
            default: return ISBannerSize.BANNER;
        }
    }

    /**
     * Null until setBannerLayoutRef is first called. Because the reference is weak, its get() can
     * return null once nothing else holds the layout strongly.
     */
    private static WeakReference<IronSourceBannerLayout> bannerLayoutRef;

    public static WeakReference<IronSourceBannerLayout> getBannerLayoutRef() {
        return bannerLayoutRef;
    }

    public static void setBannerLayoutRef(WeakReference<IronSourceBannerLayout> layoutRef) {
        bannerLayoutRef = layoutRef;
    }

    /**
     * Each path calls onAdFailedToLoad exactly once. The groups are checked in the order written.
     * A code in none of them reports the SDK message with the code appended, for example "Some
     * message Code: 999" with code 0. A null error reports "Null" with code 0.
     */
    public static void reportLoadError(AdAgent agent, IronSourceError error) {
        Integer errorCode = error != null ? error.getErrorCode() : null;
        String message;
        if (errorCode != null) {
            if (errorCode == 509 || errorCode == 1024 || errorCode == 1035 || errorCode == 606
                    || errorCode == 1058 || errorCode == 1158 || errorCode == 510) {
                // The retry delay keeps its default value
                agent.onAdFailedToLoad("No Fill", 3);
                return;
            }
            if (errorCode == 520) {
                agent.onAdFailedToLoad("No Internet", 2, 10.0f);
                return;
            } else if (errorCode == 524 || errorCode == 526) {
                agent.onAdFailedToLoad("Reached cap limit", 1004, 360.0f);
                return;
            } else if (errorCode == 604) {
                agent.onAdFailedToLoad("Frequency capped", 0, 10.0f);
                return;
            } else if (errorCode == 1057) {
                agent.onAdFailedToLoad("Expired ads", 1001, 0.0f);
                return;
            } else if (errorCode == 508 || errorCode == 600 || errorCode == 601 || errorCode == 602
                    || errorCode == 603 || errorCode == 607 || errorCode == 612 || errorCode == 1010) {
                agent.onAdFailedToLoad("Not initialized", 0, 10.0f);
                return;
            } else if (errorCode == 527 || errorCode == 501 || errorCode == 502 || errorCode == 505
                    || errorCode == 506 || errorCode == 615 || errorCode == 616 || errorCode == 1020
                    || errorCode == 1021 || errorCode == 1029 || errorCode == 1031) {
                // This group passes the SDK's own message instead of a fixed text, together with
                // code 6 and 360.0f.
                agent.onAdFailedToLoad(error.getErrorMessage(), 6, 360.0f);
                return;
            }
            message = error.getErrorMessage() + " Code: " + error.getErrorCode();
        } else {
            message = "Null";
        }
        agent.onAdFailedToLoad(message, 0);
    }
}
