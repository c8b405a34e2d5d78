package com.cleversolutions.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.PAGClientBidding;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.cleversolutions.ads.bidding.BidListener;
import com.cleversolutions.ads.bidding.BidNotice;
import com.cleversolutions.ads.bidding.Bid;
import com.cleversolutions.ads.bidding.BidRequest;
import com.cleversolutions.ads.bidding.BidError;
import com.cleversolutions.ads.bidding.BiddingAd;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.NetworkInfo;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Bidding for Pangle works through a loaded ad. bidRequest loads the agent, onLoaded reads the
 * price, and the bid client reports the win or loss.
 */
public final class PangleBidding extends BiddingAd {

    private final String slotId;

    public PangleBidding(int format, NetworkInfo data, String slotId) {
        super(format, data);
        this.slotId = slotId;
    }

    @Override
    public AdAgent createAgent() {
        AdAgent agent = getAgent();
        // This only works after bidRequest has bound an agent. Otherwise requireNonNull throws.
        Objects.requireNonNull(agent);
        return agent;
    }

    @Override
    public void sendWinNotice(double price, BidListener listener) {
        AdAgent agent = getAgent();
        PangleBiddingAgent bidding = agent instanceof PangleBiddingAgent ? (PangleBiddingAgent) agent : null;
        PAGClientBidding bid = bidding == null ? null : bidding.getBidding();
        // With no loaded client there is nothing to bid with, so this fails. Otherwise the win is
        // reported at that price, and an empty JSON response is passed on.
        if (bid == null) {
            listener.onBidError(new BidError("Bid client is null"));
        } else {
            bid.win(price);
            listener.onBidSuccess(new JSONObject());
        }
    }

    @Override
    public void handleNotice(BidNotice notice) {
        AdAgent agent = getAgent();
        PangleBiddingAgent bidAgent = agent instanceof PangleBiddingAgent ? (PangleBiddingAgent) agent : null;
        PAGClientBidding client = bidAgent == null ? null : bidAgent.getBidding();
        // A notice that arrives with no client is ignored, and the bid is not reset.
        if (client != null) {
            String name;
            switch (notice.getNetworkName()) {
                case "Tapjoy":
                    name = "tapjoy";
                    break;
                case "MAX":
                case "AppLovin":
                    name = "applovin";
                    break;
                case "AdMob":
                    name = "admob";
                    break;
                case "IronSource":
                    name = "is";
                    break;
                case "Facebook":
                    name = "fan";
                    break;
                default:
                    // Names that are not mapped are lower-cased with a fixed locale, so the result
                    // does not depend on the device language.
                    name = notice.getNetworkName().toLowerCase(Locale.ENGLISH);
                    break;
            }
            String reason;
            switch (notice.getReason()) {
                case 2:
                    reason = "2";
                    break;
                case 100:
                    reason = "100";
                    break;
                case 102:
                // Reasons 102 and 103 are both reported as "102". Any reason not listed is sent as
                // "1".
                case 103:
                    reason = "102";
                    break;
                default:
                    reason = "1";
                    break;

            }
            client.loss(notice.getPrice(), reason, name);
            reset();
        }
    }

    @Override
    public void bidRequest(BidRequest request) {
        AdAgent agent;
        switch (getFormat()) {
            case 1:
                agent = new PangleBannerAgent(slotId);
                break;
            case 2:
                agent = new PangleInterstitialAgent(slotId);
                break;
            case 4:
                agent = new PangleRewardedAgent(slotId);
                break;
            default:
                failWith("Not supported format");
                return;
        }
        // The agent is bound before loading starts, so its onLoaded callback matches getAgent().
        attachAgentToManager(agent);
        bindAgent(agent);
        agent.onLoadStarted();
    }

    @Override
    public void onLoaded(AdAgent agent) {
        // Calls from any agent other than the bound one are ignored.
        if (getAgent() != agent) {
            return;
        }
        PangleBiddingAgent bidding = agent instanceof PangleBiddingAgent ? (PangleBiddingAgent) agent : null;
        PangleAd ad = bidding == null ? null : bidding.getAd();
        Map<String, Object> info = ad == null ? null : ad.getMediaExtraInfo();
        BidError error;
        if (info == null) {
            error = new BidError(0, "Loaded but ad info is null", null);
        } else {
            Object price = info.get("price");
            Number pangleBid = price instanceof Number ? (Number) price : null;
            if (pangleBid == null) {
                error = new BidError(0, "Loaded but price is null", null);
            } else {
                double bid = pangleBid.doubleValue();
                // A positive "price" gives priority 1 at that price. Otherwise the priority is 2 at
                // the last price, or at 0.001 when the last price is 0 or less.
                if (bid > 0.0) {
                    setPriority(1);
                    setBid(new Bid(bid));
                } else {
                    // Unknown price: use the last price or a minimal positive one
                    agent.logError("Loaded with unknown price");
                    setPriority(2);
                    setBid(new Bid(getLastPrice() > 0.0 ? getLastPrice() : 0.001));
                }
                super.onLoaded(agent);
                return;
            }
        }
        onBidError(error);
    }

    @Override
    public boolean isReady() {
        // The bound agent itself must also be ready.
        return super.isReady() && getAgent() != null && getAgent().isReady();
    }
}
