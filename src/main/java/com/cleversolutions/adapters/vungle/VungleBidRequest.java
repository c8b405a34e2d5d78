/*
 * Builds and sends a JSON bid request for one Vungle placement, then turns the parsed bid into an
 * ad agent. bidRequest checks connectivity and the SDK bid token, assigns a fresh random auction
 * id, writes the imp, app, device, regs and user sections, and posts the body with sendPost. Some
 * fields come from the BidRequest writer helpers and some from the adapter. onBidSuccess parses
 * the response and either reports a no-bid error or passes it to the superclass. createAgent
 * requires a bid id to be present.
 */
package com.cleversolutions.adapters.vungle;

import android.util.DisplayMetrics;

import com.cleversolutions.adapters.VungleAdapter;
import com.cleversolutions.ads.bidding.BidError;
import com.cleversolutions.ads.bidding.BiddingAd;
import com.cleversolutions.ads.bidding.BidRequest;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.NetworkInfo;
import com.cleversolutions.basement.NetworkMonitor;
import com.vungle.warren.Vungle;

import java.util.Objects;
import java.util.UUID;

import kotlin.NotImplementedError;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class VungleBidRequest extends BiddingAd {

    /**
     * Vungle placement id; used for the bid token lookup, sent as the imp tagid and passed to
     * every agent created.
     */
    private final String placement;
    /**
     * Supplies the display manager version, app id, publisher id and endpoint id written into the
     * request.
     */
    private final VungleAdapter adapter;

    public VungleBidRequest(int adType, NetworkInfo data, String placementId, VungleAdapter adapter) {
        super(adType, data);
        this.placement = placementId;
        this.adapter = adapter;
    }

    @Override
    public AdAgent createAgent() {
        // The bid id comes from the parsed bid; requireNonNull throws NullPointerException when
        // none is set, so no agent is built without a bid.
        String bidId = getBidId();
        Objects.requireNonNull(bidId);
        AdAgent simpleAgent = null;
        // Format 1 gets an interstitial agent and formats 2 and 4 share the video agent. Any other
        // format throws NotImplementedError, so null is never returned.
        switch (getFormat()) {
            case 1:
                simpleAgent = new VungleInterstitialAd(placement, bidId);
                break;
            case 2:
                simpleAgent =  new VungleVideoAd(placement, bidId);
                break;
            case 4: simpleAgent =  new VungleVideoAd(placement, bidId);
                break;
            default: throw new NotImplementedError();
        };

        return simpleAgent;
    }

    @Override
    public void bidRequest(BidRequest bidder) throws JSONException {
        // Without a network the request ends before any token is fetched; this error goes through
        // onBidError rather than failWith.
        if (!NetworkMonitor.INSTANCE.isConnected()) {
            onBidError(new BidError(2, "Not connection"));
            return;
        }
        // body is assigned only at the end, once the JSON is complete. A null or empty token and a
        // token shorter than 10 characters each end the request through failWith, with different
        // messages.
        String body, token = Vungle.getAvailableBidTokens(bidder.getContext(), placement, 0);
        if (token == null || token.length() == 0) {
            failWith("Bid token is empty");
            return;
        }
        if (token.length() < 10) {
            failWith("Bid token is invalid");
            return;
        }
        // A new UUID per call becomes the auction id and is reused as both the request id and the
        // single imp id.
        String uuid = UUID.randomUUID().toString();
        setAuctionId(uuid);
        // JSONStringer's object, array, key and end methods return the same instance, so writer,
        // jsonStringer and jSONStringer all name one stringer. Nesting therefore comes only from
        // the order of calls, and every object or array opened must be closed in reverse order.
        JSONStringer jsonStringer = new JSONStringer();
        JSONStringer writer = jsonStringer.object();
        writer.key("id").value(getAuctionId());
        JSONStringer jSONStringer = writer.key("imp");
        jSONStringer = jSONStringer.array();
        jSONStringer = jSONStringer.object();
        jSONStringer.key("id").value(getAuctionId());
        jSONStringer.key("tagid").value(placement);
        jSONStringer.key("displaymanager").value("Vungle");
        jSONStringer.key("displaymanagerver").value(adapter.getRequiredVersion());
        // The BidRequest helper writes its shared imp fields into the imp object that is open at
        // this point.
        bidder.writeImpBase(jsonStringer);
        // Writes ext.vungle.bid_token inside the imp. The two endObject calls return to the imp
        // object, so the format fields below land beside ext.
        jSONStringer = jSONStringer.key("ext");
        jSONStringer = jSONStringer.object();
        jSONStringer = jSONStringer.key("vungle");
        jSONStringer = jSONStringer.object();
        jSONStringer.key("bid_token").value(token);
        jSONStringer.endObject();
        jSONStringer.endObject();
        // In both branches, width and height are the full display size in pixels.
        DisplayMetrics resources = bidder.getContext().getResources().getDisplayMetrics();
        // Format 1 adds instl and a banner object, and every other format gets a video object.
        // Either branch leaves its banner or video object open for the shared closes below.
        if (getFormat() == 1) {
            jSONStringer.key("instl").value(1L);
            jSONStringer = jSONStringer.key("banner");
            jSONStringer = jSONStringer.object();
            jSONStringer.key("w").value(resources.widthPixels);
            jSONStringer.key("h").value(resources.heightPixels);
            jSONStringer.key("pos").value(7L);
            jSONStringer.key("topframe").value(1L);
            jSONStringer = jSONStringer.key("ext");
            jSONStringer = jSONStringer.object();
            jSONStringer.key("placementtype").value("interstitial");
            jSONStringer.key("playableonly").value(false);
            jSONStringer.key("allowscustomclosebutton").value(false);
            jSONStringer.endObject();
            jSONStringer = jSONStringer.key("btype");
            jSONStringer = jSONStringer.array();
            jSONStringer.value(4L);
            jSONStringer.endArray();
            jSONStringer = jSONStringer.key("battr");
            jSONStringer = jSONStringer.array();
            jSONStringer.value(1L);
            jSONStringer.value(2L);
            jSONStringer.endArray();
        } else {
            jSONStringer = jSONStringer.key("video");
            jSONStringer = jSONStringer.object();
            jSONStringer.key("w").value(resources.widthPixels);
            jSONStringer.key("h").value(resources.heightPixels);
            jSONStringer = jSONStringer.key("mimes");
            jSONStringer = jSONStringer.array();
            jSONStringer.value("video/mp4");
            jSONStringer.endArray();
            jSONStringer = jSONStringer.key("protocols");
            jSONStringer = jSONStringer.array();
            jSONStringer.value(2L);
            jSONStringer.value(5L);
            jSONStringer.endArray();
            jSONStringer.key("skip").value(1L);
            jSONStringer.key("skipmin").value(6L);
            jSONStringer.key("skipafter").value(5L);
            jSONStringer.key("minduration").value(0L);
            jSONStringer.key("maxduration").value(60L);
            jSONStringer.key("linearity").value(1L);
            jSONStringer.key("minbitrate").value(250L);
            jSONStringer.key("maxbitrate").value(9999L);
            jSONStringer.key("boxingallowed").value(1L);
            jSONStringer = jSONStringer.key("playbackmethod");
            jSONStringer = jSONStringer.array();
            jSONStringer.value(1L);
            jSONStringer.value(2L);
            jSONStringer.value(3L);
            jSONStringer.value(4L);
            jSONStringer.endArray();
            jSONStringer = jSONStringer.key("delivery");
            jSONStringer = jSONStringer.array();
            jSONStringer.value(2L);
            jSONStringer.endArray();
            jSONStringer.key("pos").value(7L);
        }
        // Closes, in order, the banner or video object, the imp object and the imp array.
        jSONStringer.endObject();
        jSONStringer.endObject();
        jSONStringer.endArray();
        // The app object holds the adapter's app id, a publisher object with the publisher id, and
        // whatever writeApp adds before it closes.
        jSONStringer = writer.key("app");
        jSONStringer = jSONStringer.object();
        jSONStringer.key("id").value(adapter.getAppID());
        jSONStringer = jSONStringer.key("publisher");
        jSONStringer = jSONStringer.object();
        jSONStringer.key("id").value(adapter.getPublisherId());
        jSONStringer.endObject();
        bidder.writeApp(jsonStringer);
        jSONStringer.endObject();
        jSONStringer = writer.key("device");
        jSONStringer = jSONStringer.object();
        bidder.writeDevice(jsonStringer);
        jSONStringer.endObject();
        jSONStringer = writer.key("regs");
        jSONStringer = jSONStringer.object();
        bidder.writeRegs(jsonStringer);
        jSONStringer.endObject();
        jSONStringer = writer.key("user");
        jSONStringer = jSONStringer.object();
        bidder.writeUser(jsonStringer);
        jSONStringer.endObject();
        // at and writeExt write at the root level because every nested object is closed by now;
        // the final endObject closes the root.
        writer.key("at").value(1L);
        bidder.writeExt(jsonStringer);
        jsonStringer.endObject();
        // The adapter's endpoint id is appended as the last path segment of the bid URL.
        String url = "https://rtb.ads.vungle.com/bid/t/" + adapter.getEndPointId();
        body = jsonStringer.toString();
        sendPost(url, body);
    }

    @Override
    public void onBidSuccess(JSONObject response) {
        // If parsing yields no bid, the response is treated as a no-bid. Its nbr field (0 when
        // absent, per optInt) is turned into error text and reported with the response attached;
        // otherwise the superclass handles the success.
        parseBidResponse(response);
        if (getBid() == null) {
            onBidError(new BidError(3, BiddingAd.BidErrors.getErrorText(response.optInt("nbr")), response));
        } else {
            super.onBidSuccess(response);
        }
    }
}
