/* Stand-in for the Yandex Mobile Ads SDK: see MobileAds. */
package com.yandex.mobile.ads.banner;

import com.yandex.mobile.ads.common.AdEventListener;

public interface BannerAdEventListener extends AdEventListener {
}
