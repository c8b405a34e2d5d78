/*
 * Loads and shows a Mintegral bidding banner as a ViewAgent. prepareLoad posts the work to the UI
 * thread, where loadOnUi builds a hidden MBBannerView sized from the BannerSize, registers this as
 * its listener and loads it from the bid token. The SDK callbacks then report success, failure,
 * clicks and full-screen state back to the agent. The banner view field is the only state these
 * calls share: getView and getCreativeIdentifier read it, while dispose and onLoadFailed hand it
 * to runTargetAction and clear it.
 */
package com.cleversolutions.adapters.mintegral;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cleversolutions.ads.bidding.BidError;
import com.cleversolutions.ads.mediation.ViewAgent;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

public final class MintegralBannerAd extends ViewAgent implements BannerAdListener {

    @Override
    public String getCreativeIdentifier() {
        MBBannerView view = getBannerView();
        return view != null ? view.getRequestId() : null;
    }

    @Override
    public void closeFullScreen(MBridgeIds mBridgeIds) {
        // Works as a pair with showFullScreen. Opening a full screen from the banner sets the
        // pending flag to true, and closing it sets the flag back to false.
        setPending(false);
    }

    @Override
    public String getVersion() {
        return "MAL_16.3.51";
    }

    @Override
    protected void prepareLoad() {
        postLoadOnUi();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The view is handed to runTargetAction before the field is cleared; clearing first would
        // lose the only reference to it.
        runTargetAction(getBannerView());
        setBannerView(null);
    }

    @Override
    protected void releaseTarget(Object target) {
        super.releaseTarget(target);
        // Only an MBBannerView target is also released through the SDK; any other target gets only
        // the base release.
        if (target instanceof MBBannerView) {
            ((MBBannerView)target).release();
        }
    }

    public MintegralBannerAd(MBridgeIds bridgeIds, BannerSize bannerSize) {
        this.bridgeIds = bridgeIds;
        this.bannerSize = bannerSize;
    }

    @Override
    public View getView() {
        return getBannerView();
    }

    private final BannerSize bannerSize;
    private MBBannerView bannerView;

    public MBBannerView getBannerView() {
        return bannerView;
    }

    public void setBannerView(MBBannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    protected void loadOnUi() {
        Context context = getAgentContext();
        MBBannerView view = new MBBannerView(context);
        view.setVisibility(View.GONE);
        view.init(bannerSize, bridgeIds.getPlacementId(), bridgeIds.getUnitId());
        view.setRefreshTime(0);
        view.setAllowShowCloseBtn(false);
        view.setBannerAdListener(this);
        // Multiplies the banner's width and height by the screen density. For example, 320 x 50 at
        // density 2.75 gives 880 x 137, because the int cast truncates 137.5.
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams((int)(bannerSize.getWidth() * density), (int)(bannerSize.getHeight() * density)));
        // The field is set before loadFromBid is called, so an onLoadFailed callback that arrives
        // for this load finds this view and can dispose of it.
        setBannerView(view);
        view.loadFromBid(bridgeIds.getBidToken());
    }

    private final MBridgeIds bridgeIds;

    @Override
    public void onClick(MBridgeIds mBridgeIds) {
        onAdClicked();
    }

    @Override
    public void onCloseBanner(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onLeaveApp(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String message) {
        // A failed load disposes of the view and clears the field, so getCreativeIdentifier() and
        // getView() return null afterwards.
        runTargetAction(getBannerView());
        setBannerView(null);
        // Uses the same message-to-code mapping as the interstitial and rewarded agents.
        BidError error = MintegralErrorMapper.mapBiddingError(message);
        onAdFailedToLoad(error.getMessage(), error.getCode());
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
        onAdLoaded();
    }

    @Override
    public void onLogImpression(MBridgeIds mBridgeIds) {

    }

    @Override
    public void showFullScreen(MBridgeIds mBridgeIds) {
        setPending(true);
    }
}
