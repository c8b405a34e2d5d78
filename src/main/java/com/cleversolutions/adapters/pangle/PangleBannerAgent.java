/*
 * Loads a Pangle banner through PAGBannerAd.loadAd, choosing the size from getSizeIndex. The
 * loaded ad is kept as the bidding client, the source of media info and the view. The SDK load
 * callbacks go to handleLoaded on success and PangleExtensionsKt.handleError on failure. dispose
 * hands the ad to runTargetAction, which leads to releaseTarget destroying it.
 */
package com.cleversolutions.adapters.pangle;

import android.view.View;

import com.bytedance.sdk.openadsdk.api.PAGClientBidding;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.cleversolutions.ads.mediation.ViewAgent;

import java.util.Map;

public final class PangleBannerAgent extends ViewAgent implements PAGBannerAdInteractionListener, PAGBannerAdLoadListener, PangleBiddingAgent {

    private final String slotId;
    /**
     * Null until a load succeeds and again after dispose. getBidding, getAd and getView all read
     * it.
     */
    private PAGBannerAd bannerAd;

    public PangleBannerAgent(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public PAGClientBidding getBidding() {
        return bannerAd;
    }

    @Override
    public PangleAd getAd() {
        return bannerAd;
    }

    @Override
    public String getCreativeIdentifier() {
        PAGBannerAd ad = bannerAd;
        // The creative ID is the "tag_id" entry of the media extra info. It is null if the ad, the
        // map or the entry is missing, or the value isn't a String.
        Map<String, Object> info = ad == null ? null : ad.getMediaExtraInfo();
        Object id = info == null ? null : info.get("tag_id");
        return id instanceof String ? (String) id : null;
    }

    @Override
    public String getVersion() {
        return PAGSdk.getSDKVersion();
    }

    @Override
    protected void prepareLoad() {
        PAGBannerSize bannerSize;
        int sizeIndex = getSizeIndex();
        // Size index 1 gives 728x90, 2 gives 300x250, and any other value, including 0, gives
        // 320x50.
        if (sizeIndex == 1) {
            bannerSize = PAGBannerSize.BANNER_W_728_H_90;
        } else if (sizeIndex != 2) {
            bannerSize = PAGBannerSize.BANNER_W_320_H_50;
        } else {
            bannerSize = PAGBannerSize.BANNER_W_300_H_250;
        }

        PAGBannerRequest request = new PAGBannerRequest(bannerSize);
        PAGBannerAd.loadAd(slotId, request, this);
    }

    @Override
    public void dispose() {
        // The ad is handed to runTargetAction before the field is cleared. releaseTarget then
        // destroys it.
        super.dispose();
        runTargetAction(bannerAd);
        bannerAd = null;
    }

    @Override
    public View getView() {
        PAGBannerAd ad = bannerAd;
        // Returns null before a successful load, so callers must check for null.
        return ad == null ? null : ad.getBannerView();
    }

    @Override
    protected void releaseTarget(Object target) {
        super.releaseTarget(target);
        // Only PAGBannerAd targets are destroyed. Other targets get just the base release.
        if (target instanceof PAGBannerAd) {
            ((PAGBannerAd) target).destroy();
        }
    }

    /**
     * Show and dismiss events need no handling for this banner.
     */
    @Override
    public void onAdShowed() {
    }

    @Override
    public void onAdDismissed() {
    }

    @Override
    public void onError(int code, String message) {
        PangleExtensionsKt.handleError(this, code, message);
    }

    @Override
    public void onAdLoaded(Object o) {
        handleLoaded((PAGBannerAd) o);
    }

    public void handleLoaded(PAGBannerAd bannerAd) {
        // A null ad in the success callback is reported as a failed load.
        if (bannerAd == null) {
            PangleExtensionsKt.failLostInstance(this);
        } else {
            // The interaction listener is attached before the ad is stored and success is
            // reported.
            bannerAd.setAdInteractionListener(this);
            this.bannerAd = bannerAd;
            onAdLoaded();
        }
    }
}
