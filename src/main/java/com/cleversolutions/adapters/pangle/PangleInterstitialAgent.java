/*
 * Loads a Pangle interstitial through PAGInterstitialAd.loadAd and keeps the loaded ad as its
 * bidding client and source of media info. Success goes to handleLoaded, which stores the ad and
 * reports loaded, and errors go to PangleExtensionsKt.handleError. Showing needs a stored ad.
 * performShow attaches the interaction listener and shows the ad on the agent activity. The show
 * and dismiss callbacks then report the show and schedule the content callback.
 */
package com.cleversolutions.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.PAGClientBidding;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.cleversolutions.ads.mediation.AdAgent;

import java.util.Map;

public final class PangleInterstitialAgent extends AdAgent implements PAGInterstitialAdInteractionListener, PAGInterstitialAdLoadListener, PangleBiddingAgent {

    private final String slotId;
    /**
     * Set only by a successful load and cleared by dispose. isReady and performShow both depend on
     * it.
     */
    private PAGInterstitialAd interstitialAd;

    public PangleInterstitialAgent(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public PAGClientBidding getBidding() {
        return interstitialAd;
    }

    @Override
    public PangleAd getAd() {
        return interstitialAd;
    }

    @Override
    public String getCreativeIdentifier() {
        PAGInterstitialAd ad = interstitialAd;
        // Reads "tag_id" from the media extra info. It is null if the ad, the map or the entry is
        // missing, or the value isn't a String.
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
        PAGInterstitialRequest request = new PAGInterstitialRequest();
        PAGInterstitialAd.loadAd(slotId, request, this);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Only the reference is dropped here, and no destroy call is made on the ad.
        interstitialAd = null;
    }

    @Override
    public boolean isReady() {
        // The agent is ready only when the base agent is ready and a loaded ad is held.
        return super.isReady() && interstitialAd != null;
    }

    @Override
    protected void performShow() {
        PAGInterstitialAd ad = interstitialAd;
        // Showing before a load, or after dispose, reports a show error instead of throwing.
        if (ad == null) {
            notifyShowError("Ad not ready");
            return;
        }
        // The interaction listener is attached at show time, so onAdShowed and onAdDismissed only
        // fire for shows started here.
        ad.setAdInteractionListener(this);
        ad.show(getAgentActivity());
    }

    @Override
    public void onAdShowed() {
        onAdShown();
    }

    @Override
    public void onAdDismissed() {
        // Dismissal is reported through scheduleContentCallback, not directly.
        scheduleContentCallback();
    }

    @Override
    public void onError(int code, String message) {
        PangleExtensionsKt.handleError(this, code, message);
    }

    @Override
    public void onAdLoaded(Object o) {
        handleLoaded((PAGInterstitialAd) o);
    }

    public void handleLoaded(PAGInterstitialAd interstitialAd) {
        // A null ad in the success callback is reported as a failed load, not stored.
        if (interstitialAd == null) {
            PangleExtensionsKt.failLostInstance(this);
        } else {
            this.interstitialAd = interstitialAd;
            onAdLoaded();
        }
    }
}
