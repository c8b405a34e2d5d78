package com.cleversolutions.adapters.pangle;

import com.cleversolutions.ads.mediation.MediationAgent;

/**
 * Turns Pangle error codes into scheduleFailure calls on the agent.
 */
public final class PangleExtensionsKt {

    public static final void failLostInstance(MediationAgent agent) {
        MediationAgent.scheduleFailure$default(agent, "Loaded but instance is lost", 0, 0.0F, 4, null);
    }

    public static final void handleError(MediationAgent agent, int code, String message) {
        // Code -16 skips every branch below and fails with code 3, the same as 20001.
        if (code != -16) {
            if (code == -11) {
                // -11 is the only code that passes 1.0 and code 1001.
                agent.scheduleFailure(message, 1001, 1.0f);
                return;
            }
            if (code == -2) {
                MediationAgent.scheduleFailure$default(agent, "No connection", 2, 0.0F, 4, null);
                return;
            }
            if (code == 10000) {
                MediationAgent.scheduleFailure$default(agent, "Not initialized", 0, 0.0F, 4, null);
                return;
            }
            if (code == 20001) {
                MediationAgent.scheduleFailure$default(agent, message, 3, 0.0F, 4, null);
                return;
            }
            if (code == 601 || code == 602) {
                MediationAgent.scheduleFailure$default(agent, "No connection", 2, 0.0F, 4, null);
                return;
            }
            // These ranges cover 40000 to 40034, -10 to -3, and 101 to 109. For example, -3 gives
            // 6, while -2 is matched above as "No connection".
            if ((40000 <= code && code < 40035) || (code >= -10 && code < -2) || (code >= 101 && code < 110)) {
                MediationAgent.scheduleFailure$default(agent, message, 6, 0.0F, 4, null);
                return;
            } else {
                // Any other code keeps its number in the message, for example "... Code: 40035".
                MediationAgent.scheduleFailure$default(agent, message + " Code: " + code, 0, 0.0F, 4, null);
                return;
            }
        }
        MediationAgent.scheduleFailure$default(agent, message, 3, 0.0F, 4, null);
    }
}
