/* Stand-in for the Yandex Mobile Ads SDK: see MobileAds. A show rewards before it is dismissed. */
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.FullscreenAd;

public final class RewardedAd extends FullscreenAd {
    public RewardedAd(Context context) {
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onShown() {
        ((RewardedAdEventListener) listener).onRewarded(new Reward());
    }
}
