/* Stand-in for the Yandex Mobile Ads SDK: see MobileAds. The callbacks every ad listener has. */
package com.yandex.mobile.ads.common;

public interface AdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdClicked();

    void onImpression(ImpressionData impressionData);

    void onLeftApplication();

    void onReturnedToApplication();
}
