/* Stand-in for the Yandex Mobile Ads SDK: see MobileAds. */
package com.yandex.mobile.ads.common;

public interface FullscreenAdEventListener extends AdEventListener {
    void onAdShown();

    void onAdDismissed();
}
