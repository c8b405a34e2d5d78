/*
 * Builds an OpenRTB-shaped JSON bid request for myTarget, posts it, and checks the reply before
 * accepting a bid. After a win, it sends the win notice URL. bidRequest clears any pending win
 * URL, fills the impression from the format and adSize, and adds app, device, regs, user and ext
 * sections through the BidRequest writers. onBidSuccess rejects replies with no bid or an empty
 * bid ID. sendWinNotice(price, listener) stores the price-specific win URL, and the no-argument
 * sendWinNotice later sends it once.
 */
package com.cleversolutions.adapters.mytarget;

import android.content.Context;

import com.cleversolutions.adapters.MyTargetAdapter;
import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.bidding.BidListener;
import com.cleversolutions.ads.bidding.Bid;
import com.cleversolutions.ads.bidding.BidRequest;
import com.cleversolutions.ads.bidding.BidError;
import com.cleversolutions.ads.bidding.BiddingAd;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.NetworkInfo;
import com.my.target.common.MyTargetManager;

import java.util.UUID;

import kotlin.NotImplementedError;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class MyTargetBidding extends BiddingAd {

    private final MyTargetAdapter adapter;
    private final int tagId;
    private final AdSize adSize;
    /**
     * Win notice URL waiting between sendWinNotice(price, listener) and the no-argument
     * sendWinNotice. It is null when nothing is pending or the URL was already sent.
     */
    private String winUrl;

    public MyTargetBidding(
            int format,
            NetworkInfo data,
            int tagId,
            AdSize adSize,
            MyTargetAdapter adapter
    ) {
        super(format, data);
        this.tagId = tagId;
        this.adSize = adSize;
        this.adapter = adapter;
    }

    @Override
    public AdAgent createAgent() {
        AdAgent agent;
        // Format 1 creates MyTargetBannerAd, 2 MyTargetInterstitialAd and 4 MyTargetRewardedAd.
        // Any other format throws NotImplementedError.
        switch (getFormat()) {
            case 1:
                agent = new MyTargetBannerAd(tagId, this);
                break;
            case 2:
                agent = new MyTargetInterstitialAd(tagId, this);
                break;
            case 4:
                agent = new MyTargetRewardedAd(tagId, this);
                break;
            default:
                throw new NotImplementedError();
        }
        return agent;
    }

    @Override
    public void sendWinNotice(double price, BidListener listener) {
        // The win URL is taken from the previous bid at this price before the base request runs.
        Bid bid = getBid();
        // With no current bid, winUrl stays null, so the no-argument sendWinNotice later sends
        // nothing.
        winUrl = bid != null ? bid.getWinNoticeUrl(price) : null;
        super.sendWinNotice(price, listener);
    }

    @Override
    public void bidRequest(BidRequest request) throws JSONException {
        // Without an IP the request fails through failWith and nothing is posted.
        if (!request.hasIp()) {
            failWith("Ip Address can not be null");
            return;
        }

        Context context = request.getContext();
        String buyerUid = MyTargetManager.getBidderToken(context);

        // Cleared so that a win URL from an earlier auction can't be sent for this one.
        winUrl = null;

        // Generate Auction ID
        String uuid = UUID.randomUUID().toString();
        // The same auction ID serves as the request id, the impression id and the companion ad id
        // below.
        setAuctionId(uuid);

        JSONStringer body = new JSONStringer();
        body.object();
        body.key("id").value(getAuctionId());
        body.key("imp").array();
        body.object();
        body.key("id").value(getAuctionId());
        body.key("tagid").value(String.valueOf(tagId));
        body.key("displaymanager").value("myTarget");
        body.key("displaymanagerver").value("5.16.3");

        request.writeImpBase(body);

        // With no adSize, the full-screen path runs. Format 2 first adds a banner object at pos 7
        // with instl 1, and then every request on this path gets a video object. A non-null height
        // instead selects a fixed banner size.
        Integer bannerHeight = adSize == null ? null : adSize.getHeight();
        if (bannerHeight == null) {
            if (getFormat() == 2) {
                body.key("banner").object();
                body.key("pos").value(7);
                request.writeImpFormat(body);
                body.endObject();
                body.key("instl").value(1);
            }

            body.key("video").object();
            request.writeImpFormat(body);
            body.key("mimes").array().value("video/mp4").endArray();
            body.key("minduration").value(5);
            body.key("maxduration").value(60);
            body.key("companiontype").value(1);
            body.key("protocols").array()
                    .value(3)
                    .value(4)
                    .endArray();
            // Format 4 sends skip 0, and every other format on this path sends skip 1.
            if (getFormat() == 4) {
                body.key("skip").value(0);
            } else {
                body.key("skip").value(1);
            }
            body.key("pos").value(7);
            // A single companion ad entry sharing the auction ID, with btype 4 and pos 4.
            body.key("companionad").array().object();
            body.key("id").value(getAuctionId());
            body.key("btype").array().value(4).endArray();
            body.key("pos").value(4);
            body.endObject().endArray();

            body.endObject();
        } else {
            body.key("banner").object();
            // The height is bucketed to fixed sizes. For example, 250 or more gives 300x250, 90 to
            // 249 gives 728x90, and anything lower, such as 50, gives 320x50.
            if (bannerHeight > 249) {
                body.key("h").value(250);
                body.key("w").value(300);
            } else if (bannerHeight > 89) {
                body.key("h").value(90);
                body.key("w").value(728);
            } else {
                body.key("h").value(50);
                body.key("w").value(320);
            }
            body.endObject();
        }

        // Closes the single impression object and the imp array opened above.
        body.endObject().endArray();

        // App
        body.key("app").object();
        body.key("id").value(adapter.getAppID());
        request.writeApp(body);
        body.endObject();

        // Device
        body.key("device").object();
        request.writeDevice(body);
        body.endObject();

        body.key("regs").object();
        request.writeRegs(body);
        body.endObject();

        // User
        body.key("user").object()
                .key("id").value(request.getUserId())
                .key("ext").object()
                .key("buyeruid").value(buyerUid)
                .endObject();
        request.writeUser(body);
        body.endObject();

        // Top-level ext carries pid from the adapter's SSP ID. writeExt then appends to the
        // top-level object before it is closed.
        body.key("ext").object()
                .key("pid").value(adapter.getSspId())
                .endObject();
        request.writeExt(body);

        body.endObject(); // EOF Payload

        String payload = body.toString();
        sendPost("https://ad.mail.ru/api/bid", payload);
    }

    @Override
    public void onBidSuccess(JSONObject response) {
        // parseBidResponse sets getBid(). With no bid, the result carries the reason from "nbr", and
        // optInt gives 0 when that key is missing.
        parseBidResponse(response);
        BidError error;
        if (getBid() == null) {
            error = new BidError(0, BiddingAd.BidErrors.getErrorText(response.optInt("nbr")), response);
        } else {
            Bid bid = getBid();
            String bidId = bid != null ? bid.getBidId() : null;
            // A bid without a usable ID is treated as an error, not passed to the base success
            // handling.
            if (bidId == null || bidId.length() == 0) {
                error = new BidError(0, "Bid ID is empty", response);
            } else {
                super.onBidSuccess(response);
                return;
            }
        }
        onBidError(error);
    }

    /**
     * Sends the stored win URL at most once. The field is cleared before the request, so repeated
     * calls do nothing until sendWinNotice(price, listener) sets it again.
     */
    public final void sendWinNotice() {
        String winUrl = this.winUrl;
        if (winUrl != null) {
            this.winUrl = null;
            sendRequest(winUrl, null);
        }
    }

    @Override
    public String getBidId() {
        Bid bid = getBid();
        return bid == null ? null : bid.getBidId();
    }
}
