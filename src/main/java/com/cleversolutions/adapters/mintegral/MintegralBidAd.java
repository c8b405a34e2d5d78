/*
 * Runs one Mintegral bid for a single ad format and turns the result into a Bid for the mediation
 * auction. bidRequest clears the token, sets the win flag, keeps the application context and
 * starts BidManager with this object as listener. The SDK answers through onSuccessed or onFailed,
 * which repost to Dispatcher so onBidResponse can check the price and token, store the response,
 * start expiry and signal completion. createAgent then builds the banner, interstitial or rewarded
 * agent around the shared MBridgeIds. sendWinNotice and handleNotice report the outcome through
 * the stored response and context, so bidRequest must run before them.
 */
package com.cleversolutions.adapters.mintegral;

import android.content.Context;

import com.cleversolutions.ads.bidding.BidError;
import com.cleversolutions.ads.bidding.BidNotice;
import com.cleversolutions.ads.bidding.BidRequest;
import com.cleversolutions.ads.bidding.Bid;
import com.cleversolutions.ads.bidding.BiddingAd;
import com.cleversolutions.ads.bidding.BidListener;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.NetworkInfo;
import com.cleversolutions.basement.Dispatcher;
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Objects;

import kotlin.NotImplementedError;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bidding wrapper around Mintegral's BidManager. One bidRequest starts an auction, and the SDK
 * callbacks are posted to Dispatcher. The token from a winning response is later handed to the
 * agent built in createAgent.
 */
public final class MintegralBidAd extends BiddingAd implements BidListennning {

    /**
     * Shared with the agent built by createAgent: the bid token is written into it when a bid is
     * accepted and set to an empty string when a new request starts.
     */
    private final MBridgeIds mbIds;
    /**
     * Null for full-screen formats; when set, bidRequest sends the banner width and height, and
     * createAgent requires it for format 1.
     */
    private final BannerSize bannerSize;
    /**
     * Last accepted response, read by isReady, createAgent and the win and loss notices, and
     * cleared by reset.
     */
    private BidResponsed bidResponse;
    private Context context;
    /**
     * True from bidRequest until the first win notice, so the SDK is told of a win at most once
     * per request.
     */
    private boolean awaitingWin;

    public MintegralBidAd(int format, NetworkInfo data, MBridgeIds mbIds, BannerSize bannerSize) {
        super(format, data);
        this.mbIds = mbIds;
        this.bannerSize = bannerSize;
    }

    /**
     * Reposts the SDK callback through Dispatcher, so onBidResponse and the state it changes run
     * there rather than on the caller's thread.
     */
    private void postBidResult(BidResponsed response, String error) {
        Dispatcher.INSTANCE.post(() -> {
            onBidResponse(response, error);
        });
    }

    private void onBidResponse(BidResponsed response, String error) {
        if (response == null) {
            // Failed loading
            onBidError(MintegralErrorMapper.mapBiddingError(error));
            return;
        }

        final String price = response.getPrice();
        // A price such as "1.25" becomes 1.25, while a value that does not parse, such as "abc",
        // gives null and the bid is rejected.
        final Double priceCPM = StringsKt.toDoubleOrNull(price);
        if (priceCPM == null) {
            // A rejected response is still reported to the SDK as lost before the error is raised.
            response.sendLossNotice(context, BidLossCode.bidPriceNotHighest());
            onBidError(new BidError(0, "Price is empty or not Double: " + response.getPrice()));
            return;
        }
        final String adMarkup = response.getBidToken();
        if (adMarkup == null) {
            response.sendLossNotice(context, BidLossCode.bidPriceNotHighest());
            onBidError(new BidError(0, "AdMarkup is empty with price: " + priceCPM));
            return;
        }
        mbIds.setBidToken(adMarkup);
        String adID = response.getBidId();
        String currency = response.getCur();
        setBid(new Bid(null, null, adID, currency, priceCPM, adMarkup));
        // Stored before onLoadCompleted so that isReady, which needs a non-null response, already
        // holds when completion is signalled.
        bidResponse = response;
        startExpiry();
        onLoadCompleted();
    }

    @Override
    public AdAgent createAgent() {
        // Copied again because a later bidRequest resets the shared token to an empty string.
        mbIds.setBidToken(bidResponse.getBidToken());
        int format = getFormat();
        // Format codes 1, 2 and 4 map to banner, interstitial and rewarded agents; any other code
        // throws NotImplementedError.
        if (format == 1) {
            return new MintegralBannerAd(mbIds, Objects.requireNonNull(bannerSize));
        } else if (format == 2) {
            return new MintegralInterstitialAd(mbIds);
        } else if (format == 4) {
            return new MintegralRewardedAd(mbIds);
        }
        throw new NotImplementedError();
    }

    @Override
    public void sendWinNotice(double demandPrice, BidListener listener) {
        if (awaitingWin) {
            awaitingWin = false;
            BidResponsed response = bidResponse;
            if (response != null) {
                response.sendWinNotice(context);
                listener.onBidSuccess(new JSONObject());
            } else {
                listener.onBidError(new BidError("Bid is null"));
            }
        } else {
            // A repeated call still completes the listener, with a warning and no second SDK
            // notice.
            try {
                listener.onBidSuccess(new JSONObject().put("warning", "Win notice already send"));
            } catch (JSONException e) {
                // sneakyThrow lets the checked JSONException escape unchanged without a throws
                // clause.
                throw sneakyThrow(e);
            }
        }
    }

    @Override
    public void handleNotice(BidNotice notice) {
        // Acts only on an expired bid: notice reason 2 is sent as a timeout and any other reason
        // as price not highest, then the bid state is reset.
        if (isExpired()) {
            final BidLossCode reason = notice.getReason() == 2 ? BidLossCode.bidTimeOut() : BidLossCode.bidPriceNotHighest();
            if (bidResponse != null) {
                bidResponse.sendLossNotice(context, reason);
            }
            reset();
        }
    }

    @Override
    public void bidRequest(BidRequest request) {
        mbIds.setBidToken("");
        awaitingWin = true;
        context = request.getContext().getApplicationContext();

        // A floor of 0 or below sends no floor, so 0.0 gives null while 0.5 sends its text form.
        String bidFloor = request.getFloor() > 0 ? request.getFloorText() : null;
        BidManager bidManager;
        if (bannerSize != null) {
            BannerBidRequestParams params = new BannerBidRequestParams(mbIds.getPlacementId(), mbIds.getUnitId(),
                    bidFloor, bannerSize.getWidth(), bannerSize.getHeight());
            bidManager = new BidManager(params);
        } else {
            bidManager = new BidManager(mbIds.getPlacementId(), mbIds.getUnitId(), bidFloor);
        }
        bidManager.setBidListener(this);
        bidManager.bid();
    }

    @Override
    public boolean isReady() {
        return super.isReady() && bidResponse != null;
    }

    @Override
    public void reset() {
        super.reset();
        bidResponse = null;
    }

    @Override
    public void onFailed(String error) {
        postBidResult(null, error);
    }

    @Override
    public void onSuccessed(BidResponsed response) {
        // The error text is used only if the SDK passes a null response, which onBidResponse
        // treats as a failure.
        postBidResult(response, "Loaded empty bid");
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
