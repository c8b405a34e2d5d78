/* Stand-in for the myTarget SDK: see MyTargetManager. */
package com.my.target.ads;

import android.content.Context;

public final class RewardedAd extends FullscreenAd {
    public RewardedAdListener d;

    public RewardedAd(int slotId, Context context) {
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
     * The reward and dismissal come at once after display, unlike myTarget, where they wait for
     * the user.
     */
    @Override
    void onShow() {
        d.onDisplay(this);
        d.onReward(new Reward(), this);
        d.onDismiss(this);
    }

    public interface RewardedAdListener {
        void onClick(RewardedAd ad);

        void onDismiss(RewardedAd ad);

        void onDisplay(RewardedAd ad);

        void onLoad(RewardedAd ad);

        void onNoAd(String reason, RewardedAd ad);

        void onReward(Reward reward, RewardedAd ad);
    }
}
