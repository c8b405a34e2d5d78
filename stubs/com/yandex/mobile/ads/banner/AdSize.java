/* Stand-in for the Yandex Mobile Ads SDK: see MobileAds. */
package com.yandex.mobile.ads.banner;

public final class AdSize {
    private AdSize() {
    }

    public static AdSize flexibleSize(int width, int height) {
        return new AdSize();
    }
}
