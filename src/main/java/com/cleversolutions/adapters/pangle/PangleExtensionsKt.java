/*
 * Maps Pangle SDK error codes to onAdFailedToLoad calls with a message and a numeric reason. Some
 * cases replace the SDK message with fixed text, and unlisted codes keep the message with the code
 * appended.
 */
package com.cleversolutions.adapters.pangle;

import com.cleversolutions.ads.mediation.AdAgent;

/**
 * Turns Pangle error codes into onAdFailedToLoad calls on the agent.
 */
public final class PangleExtensionsKt {

    public static void failLostInstance(AdAgent agent) {
        agent.onAdFailedToLoad("Loaded but instance is lost", 0);
    }

    public static void handleError(AdAgent agent, int code, String message) {
        // Code -16 skips every branch and reaches the final call with reason 3.
        if (code != -16) {
            if (code == -11) {
                // Only code -11 uses the three-argument form, with reason 1001 and 1.0f.
                agent.onAdFailedToLoad(message, 1001, 1.0f);
                return;
            }
            if (code == -2) {
                agent.onAdFailedToLoad("No connection", 2);
                return;
            }
            if (code == 10000) {
                agent.onAdFailedToLoad("Not initialized", 0);
                return;
            }
            if (code == 20001) {
                agent.onAdFailedToLoad(message, 3);
                return;
            }
            if (code == 601 || code == 602) {
                agent.onAdFailedToLoad("No connection", 2);
                return;
            }
            // For example, 40010, -5 or 105 give reason 6, while a code such as 500 gives "message
            // Code: 500" with reason 0.
            if ((40000 <= code && code < 40035) || (code >= -10 && code < -2) || (code >= 101 && code < 110)) {
                agent.onAdFailedToLoad(message, 6);
                return;
            } else {
                agent.onAdFailedToLoad(message + " Code: " + code, 0);
                return;
            }
        }
        agent.onAdFailedToLoad(message, 3);
    }
}
