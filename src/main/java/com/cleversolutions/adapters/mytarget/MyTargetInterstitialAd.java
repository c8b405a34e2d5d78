/*
 * Loads and shows a myTarget interstitial for the mediation agent. prepareLoad posts loadOnUi to
 * the UI thread. loadOnUi destroys any earlier ad and creates a new one for the slot with this
 * agent attached. It loads by bid id when bidInfo has one, and otherwise with age and gender
 * targeting. isReady and performShow both require the ad and its field b to be non-null, and
 * showing sends the bid win notice first. SDK callbacks map to click, shown, loaded, failed and
 * dismiss events.
 */
package com.cleversolutions.adapters.mytarget;

import com.cleversolutions.ads.TargetingOptions;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.mediation.AdAgent;
import com.my.target.ads.InterstitialAd;
import com.my.target.common.CustomParams;

public final class MyTargetInterstitialAd extends AdAgent implements InterstitialAd.InterstitialAdListener {

    private final int slotId;
    /**
     * Null for loads that do not come from a bid; when present, its bid id replaces targeting and
     * its win notice fires on show.
     */
    private final MyTargetBidding bidInfo;
    private InterstitialAd interstitialAd;

    public MyTargetInterstitialAd(int slotId, MyTargetBidding bidInfo) {
        this.slotId = slotId;
        this.bidInfo = bidInfo;
    }

    @Override
    protected void releaseTarget(Object target) {
        super.releaseTarget(target);
        if (target instanceof InterstitialAd) {
            InterstitialAd ad = (InterstitialAd) target;
            ad.d();
        }
    }

    @Override
    public String getCreativeIdentifier() {
        return String.valueOf(slotId);
    }

    @Override
    public String getVersion() {
        return "5.16.3";
    }

    @Override
    protected void prepareLoad() {
        postLoadOnUi();
    }

    @Override
    public void dispose() {
        super.dispose();

        runTargetAction(interstitialAd);
        interstitialAd = null;
    }

    @Override
    public boolean isReady() {
        return super.isReady() && interstitialAd != null && interstitialAd.b != null;
    }

    @Override
    protected void performShow() {
        if (interstitialAd == null || interstitialAd.b == null) {
            notifyShowError("Ad not ready");
        } else {
            if (bidInfo != null) {
                // The win is reported when showing is attempted, not when the bid loads.
                bidInfo.sendWinNotice();
            }
            interstitialAd.a(getAgentActivity());
        }
    }

    @Override
    protected void loadOnUi() {
        // A failure to destroy the previous ad is logged and does not stop the new load.
        try {
            if (interstitialAd != null)
                interstitialAd.d();
        } catch (Throwable e) {
            logError("On destroy error: " + e);
        }

        InterstitialAd interstitialAd = new InterstitialAd(slotId, getHost().getContext());
        interstitialAd.d = this;
        // The field is replaced before loading so that dispose and isReady refer to the new ad.
        this.interstitialAd = interstitialAd;
        if (bidInfo != null) {
            String bidId = bidInfo.getBidId();
            if (bidId != null) {
                logMessage("Load with bid: " + bidId);
                interstitialAd.a(bidId);
                return;
            }
        }
        CustomParams targetRequest = interstitialAd.getCustomParams();
        TargetingOptions targeting = CAS.targetingOptions;
        targetRequest.b(targeting.getAge());
        int gender;
        // Gender 1 and 2 pass through; other values, for example 0, become -1.
        switch (targeting.getGender()) {
            case 1:
                gender = 1;
                break;
            case 2:
                gender = 2;
                break;
            default:
                gender = -1;
                break;
        }
        targetRequest.a(gender);
        interstitialAd.a();
    }

    @Override
    public void onClick(InterstitialAd ad) {
        this.onAdClicked();
    }

    @Override
    public void onDismiss(InterstitialAd ad) {
        // Dismissal schedules the content callback rather than firing it directly.
        scheduleContentCallback();
    }

    @Override
    public void onDisplay(InterstitialAd ad) {
        onAdShown();
    }

    @Override
    public void onLoad(InterstitialAd ad) {
        onAdLoaded();
    }

    @Override
    public void onNoAd(String error, InterstitialAd ad) {
        // The failure is reported with code 3 and a zero value, and the ad object is kept until
        // the next load or dispose.
        onAdFailedToLoad(error, 3, 0.0F);
    }

    @Override
    public void onVideoCompleted(InterstitialAd ad) {
    }
}
