/*
 * Stand-in for the Yandex Mobile Ads SDK: see MobileAds. A real View; once loaded it reports its
 * impression when attached to a window.
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;

public final class BannerAdView extends View {
    private String adUnitId;
    private BannerAdEventListener listener;
    private boolean loaded;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * The size is ignored in this stub, unlike Yandex Mobile Ads, which lays the banner out at it.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        BannerAdEventListener target = listener;
        if (target != null) MobileAds.load(adUnitId, target, () -> loaded = true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) listener.onImpression(new ImpressionData(MobileAds.impressionRawData));
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
