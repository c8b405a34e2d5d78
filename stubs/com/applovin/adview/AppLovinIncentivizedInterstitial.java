/*
 * Stand-in for the AppLovin SDK: see com.applovin.sdk.AppLovinSdk. A show reports displayed, the
 * reward (verified or rejected), then hidden.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;
import java.util.Map;

public final class AppLovinIncentivizedInterstitial {
    public final String zoneId;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        // The SDK argument is ignored here, while the real SDK binds the ad to that instance.
        return new AppLovinIncentivizedInterstitial(null);
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId);
    }

    public void preload(AppLovinAdLoadListener listener) {
        ad = null;
        AppLovinSdk.post(() -> {
            Integer error = AppLovinSdk.loadErrorCode;
            if (error != null) {
                listener.failedToReceiveAd(error);
            } else {
                ad = new AppLovinAd(AppLovinSdk.adIdNumber);
                listener.adReceived(ad);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad;
        ad = null;
        AppLovinSdk.post(() -> {
            // Reward data is always amount 1 and playback always ends at 100 percent, whatever the
            // ad, unlike the real SDK.
            Map<String, String> data = Collections.singletonMap("amount", "1");
            displayListener.adDisplayed(shown);
            if (playbackListener != null) playbackListener.videoPlaybackBegan(shown);
            if (AppLovinSdk.rewardVerified) rewardListener.userRewardVerified(shown, data);
            else rewardListener.userRewardRejected(shown, data);
            if (playbackListener != null) playbackListener.videoPlaybackEnded(shown, 100, true);
            displayListener.adHidden(shown);
        });
    }
}
