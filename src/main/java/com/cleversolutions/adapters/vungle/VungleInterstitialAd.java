/*
 * Loads and plays one Vungle ad, identified by a placement and a bid id, and serves as both the
 * load callback and the play callback. prepareLoad clears the showing flag and loads with a config
 * whose mute setting comes from the ad settings. performShow checks canPlayAd, sets the flag and
 * plays. The flag tells onError whether a failure belongs to the load or to the show. onAdEnd
 * clears the flag before it schedules the content callback.
 */
package com.cleversolutions.adapters.vungle;

import com.cleversolutions.ads.mediation.AdAgent;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

/**
 * Full-screen Vungle ad for one placement, loaded and played with the winning bid's id.
 */
public class VungleInterstitialAd extends AdAgent implements LoadAdCallback, PlayAdCallback {

    private final String placement;
    private final String bidId;
    /**
     * True from playAd until onAdEnd or the next load, and it decides how onError reports a
     * failure.
     */
    private boolean showing;

    public VungleInterstitialAd(String placement, String bidId) {
        this.placement = placement;
        this.bidId = bidId;
    }

    @Override
    public String getCreativeIdentifier() {
        return placement;
    }

    @Override
    public String getVersion() {
        return "6.12.1";
    }

    /**
     * A new config is built for each load and each play, so the mute setting is read again every
     * time.
     */
    private AdConfig createConfig() {
        AdConfig config = new AdConfig();
        config.setMuted(getSettings().isMutedAdSounds());
        return config;
    }

    @Override
    protected void prepareLoad() {
        showing = false;
        Vungle.loadAd(placement, bidId, createConfig(), this);
    }

    @Override
    public boolean isReady() {
        // Readiness needs both the base state and the SDK confirming that this placement and bid
        // id can play.
        return super.isReady() && Vungle.canPlayAd(placement, bidId);
    }

    @Override
    protected void performShow() {
        if (!Vungle.canPlayAd(placement, bidId)) {
            notifyShowError("Ad not ready");
            return;
        }
        // The flag is set before playAd, so an error raised during playback is reported as a show
        // error.
        showing = true;
        Vungle.playAd(placement, bidId, createConfig(), this);
    }

    @Override
    public void onAdLoad(String placementId) {
        onAdLoaded();
    }

    @Override
    public void onError(String placementId, VungleException exception) {
        // The load and play callbacks share this method; a play error is a show error.
        if (showing) {
            notifyShowError(exception.getLocalizedMessage());
        } else {
            // Load failures are reported with code 0.
            onAdFailedToLoad(exception.getLocalizedMessage(), 0);
        }
    }

    @Override
    public void onAdStart(String placementId) {
        onAdShown();
    }

    @Override
    public void onAdViewed(String placementId) {
    }

    /**
     * Nothing happens on reward here. VungleVideoAd overrides this to end the content.
     */
    @Override
    public void onAdRewarded(String placementId) {
    }

    @Override
    public void onAdEnd(String placementId) {
        showing = false;
        // The flag is cleared first, so a later error counts as a load failure again.
        scheduleContentCallback();
    }
}
