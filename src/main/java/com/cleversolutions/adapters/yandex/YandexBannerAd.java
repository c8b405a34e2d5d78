/*
 * Shows Yandex banner ads through a BannerAdView that is rebuilt on every load. loadOnUi destroys
 * any previous view, then creates and configures a new one and starts loading with a request from
 * YandexExtensionsKt. The Yandex listener callbacks route failures, impressions and leave/return
 * events back into the agent. The single bannerView field is shared by load, dispose, getView and
 * the failure callback, and each path that drops the view also clears the field.
 */
package com.cleversolutions.adapters.yandex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cleversolutions.ads.mediation.ViewAgent;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;

public final class YandexBannerAd extends ViewAgent implements BannerAdEventListener {

    private final String placement;
    private BannerAdView bannerView;

    public YandexBannerAd(String placement) {
        this.placement = placement;
    }

    /**
     * Outside test mode the placement is used as-is. In test mode a demo unit is chosen by size
     * index: 1 and 2 have their own units, and every other index, including 0, falls back to the
     * 320x50 one.
     */
    private String resolveAdUnitId() {
        if (!isTestModeEnabled()) return placement;
        switch (getSizeIndex()) {
            case 1: {
                return "R-M-DEMO-728x90";
            }
            case 2: {
                return "R-M-DEMO-300x250";
            }
            default: {
                return "R-M-DEMO-320x50";
            }
        }
    }


    public void setBannerView(BannerAdView bannerAdView) {
        this.bannerView = bannerAdView;
    }

    @Override
    protected void releaseTarget(Object target) {
        super.releaseTarget(target);
        if (target instanceof BannerAdView) {
            BannerAdView ad = (BannerAdView) target;
            ad.setBannerAdEventListener(null);
            ad.destroy();
        }
    }

    @Override
    public String getCreativeIdentifier() {
        return placement;
    }

    @Override
    public String getVersion() {
        return MobileAds.getLibraryVersion();
    }

    @Override
    protected void prepareLoad() {
        postLoadOnUi();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The view is handed to runTargetAction and the field is cleared, so getView returns null
        // after dispose.
        runTargetAction(getBannerView());
        setBannerView(null);
    }

    @Override
    public View getView() {
        return getBannerView();
    }

    public BannerAdView getBannerView() {
        return this.bannerView;
    }

    @Override
    protected void loadOnUi() {
        BannerAdView ad = getBannerView();
        if (ad != null) {
            // A previous view is torn down directly. A failure while destroying it is only logged,
            // so the new load still goes ahead.
            try {
                ad.setBannerAdEventListener(null);
                ad.destroy();
            } catch (Throwable e) {
                logError("Destroy view: " + e);
            }
        }
        // Cleared before the new view exists, so if construction or the visibility check throws,
        // no destroyed view stays in the field.
        setBannerView(null);
        Context context = getAgentContext();
        ad = new BannerAdView(context);
        // If the new view does not report VISIBLE right after being set, loading stops with an
        // Error and no ad is requested.
        ad.setVisibility(View.VISIBLE);
        if (ad.getVisibility() != View.VISIBLE) {
            throw new Error("Ad blocked by OS");
        }
        // Stored before configuration, so dispose can still reach the view if a later step throws.
        setBannerView(ad);
        ad.setAdUnitId(resolveAdUnitId());
        // The ad size uses the agent's size values as given, while the layout params use pixel
        // values converted with the context.
        ad.setAdSize(AdSize.flexibleSize(getAdSize().getWidth(), getAdSize().getHeight()));
        ad.setBannerAdEventListener(this);
        ad.setLayoutParams(new ViewGroup.LayoutParams(getAdSize().widthPx(context), getAdSize().heightPx(context)));
        ad.loadAd(YandexExtensionsKt.buildAdRequest(this));
    }

    @Override
    public void onAdFailedToLoad(AdRequestError adRequestError) {
        // The failed view is released and forgotten before the error is mapped, so getView returns
        // null afterwards.
        runTargetAction(getBannerView());
        setBannerView(null);
        YandexExtensionsKt.handleLoadError(this, adRequestError);
    }

    @Override
    public void onImpression(final ImpressionData impressionData) {
        YandexExtensionsKt.handleImpression(this, impressionData);
    }

    @Override
    public void onLeftApplication() {
        // pending stays true from leaving the app until onReturnedToApplication.
        setPending(true);
    }

    @Override
    public void onReturnedToApplication() {
        setPending(false);
    }
}
