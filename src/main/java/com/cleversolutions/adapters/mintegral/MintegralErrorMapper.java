/*
 * Each Mintegral agent passes its load failure message here and reports the resulting message and
 * code through onAdFailedToLoad. Exact SDK constants are tried first, then substring checks, and
 * any other message keeps its own text.
 */
package com.cleversolutions.adapters.mintegral;

import com.cleversolutions.ads.bidding.BidError;

/**
 * Turns a Mintegral load failure message into a BidError that carries a code and a readable message.
 */
public final class MintegralErrorMapper {

    public static BidError mapBiddingError(String message) {
        // A null message is handled before the switch, since switching on a null String throws a
        // NullPointerException.
        if (message == null) return new BidError(3, "No Fill");
        switch (message) {
            case "EXCEPTION_RETURN_EMPTY": return new BidError(3, "No Fill");
            case "EXCEPTION_APP_NOT_FOUND": return new BidError(6, "Can not find the appId");
            case "EXCEPTION_UNIT_NOT_FOUND": return new BidError(6, "Can not find the unitID in dashboard");
            case "EXCEPTION_SIGN_ERROR": return new BidError(6, "AppID and appKey do not match correctly");
            case "EXCEPTION_UNIT_NOT_FOUND_IN_APP": return new BidError(6, "Can not find the unitID of the appID");
            case "EXCEPTION_UNIT_ADTYPE_ERROR": return new BidError(6, "The adtype of the unitID is wrong");
            case "EXCEPTION_UNIT_BIDDING_TYPE_ERROR": return new BidError(6, "Bidding type is error，recreate a new unitID for bid");
            case "EXCEPTION_FILTER_BY_PLACEMENTID_INCONSISTENT": return new BidError(6, "PlacementId is incorrect");
            case "EXCEPTION_IV_RECALLNET_INVALIDATE":
            case "init error": return new BidError(0, "Not initialized");
            default:
                // Other messages are matched by their content
                if (message.contains("no ads available can show")
                        || message.contains("no ads available")
                        || message.contains("no server ads available")
                        || message.contains("no ads source")
                        || message.contains("load no ad")) {
                    return new BidError(3, "No Fill");
                }
                // The first check matches a substring, but the second matches only the whole
                // message, ignoring case. So "Network Exception" maps to code 2, while "network
                // exception: timeout" falls through.
                if (message.contains("Network error,I/O exception")
                        || "network exception".equalsIgnoreCase(message)) {
                    return new BidError(2, "No connection");
                }
                // An unrecognised message keeps its text and gets code 0. For example, "timeout"
                // becomes BidError(0, "timeout").
                return new BidError(0, message);
        }
    }
}
