/* Stand-in for the myTarget SDK: see MyTargetManager. */
package com.my.target.ads;

import android.content.Context;

public final class InterstitialAd extends FullscreenAd {
    public InterstitialAdListener d;

    public InterstitialAd(int slotId, Context context) {
        super(slotId);
    }

    @Override
    void onLoad() {
        d.onLoad(this);
    }

    @Override
    void onNoAd(String reason) {
        d.onNoAd(reason, this);
    }

    /**
     * The dismissal comes at once after display, unlike myTarget, where it waits for the user.
     */
    @Override
    void onShow() {
        d.onDisplay(this);
        d.onVideoCompleted(this);
        d.onDismiss(this);
    }

    public interface InterstitialAdListener {
        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);
    }
}
