package com.cleversolutions.adapters.applovin;

import com.cleversolutions.ads.mediation.AdAgent;

/**
 * Turns an AppLovin error code into a load failure: no fill, no network, timeout, or the code
 * itself.
 */
public final class AppLovinErrorHandler {

    private AppLovinErrorHandler() {
    }

    public static void handleErrorCode(AdAgent agent, int errorCode) {
        switch (errorCode) {
            case 204:
                agent.onAdFailedToLoad("No Fill", 3);
                break;
            case -1009:
                agent.onAdFailedToLoad("No connection", 2, 10.0f);
                break;
            case -1001:
                agent.onAdFailedToLoad("Timeout", 0, 10.0f);
                break;
            default:
                agent.onAdFailedToLoad("Error code: " + errorCode, 0);
                break;
        }
    }
}
