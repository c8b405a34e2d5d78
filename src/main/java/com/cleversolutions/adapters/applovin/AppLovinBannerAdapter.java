/*
 * Wraps an AppLovin MAX banner view as a mediation view agent. prepareLoad builds a MaxAdView
 * whose format comes from the size index, registers this agent as its ad and revenue listener,
 * turns off automatic reloading, stores the view and posts loadOnUi, which makes the view visible
 * and calls loadAd. The MAX callbacks either store the loaded MaxAd or clear it and pass the error
 * to the owning AppLovinBidAdapter. Network name and key come from the NetworkInfo given to
 * setAdInfo when it has them, and otherwise fall back to the unit or the superclass.
 */
package com.cleversolutions.adapters.applovin;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.cleversolutions.ads.mediation.NetworkInfo;
import com.cleversolutions.ads.mediation.ViewAgent;

public final class AppLovinBannerAdapter extends ViewAgent
        implements MaxAdRevenueListener, MaxAdViewAdListener, MediationAdCallbacks {
    /**
     * Owning bid unit: it supplies the ad unit id, SDK instance and fallback network name, and it
     * receives load errors.
     */
    private final AppLovinBidAdapter adUnit;
    private MaxAdView adView;
    private MaxAd ad;
    /**
     * Set through setAdInfo; while it is null, or its fields are null, getNetworkName and
     * getNetworkKey use their fallbacks.
     */
    private NetworkInfo adInfo;

    public AppLovinBannerAdapter(AppLovinBidAdapter unit) {
        this.adUnit = unit;
    }

    /**
     * Maps the agent's size index to a MAX format: 1 gives LEADER, 2 gives MREC, and any other
     * value, such as 0 or 3, gives BANNER.
     */
    private MaxAdFormat getAdFormat() {
        int sizeIndex = getSizeIndex();
        if (sizeIndex != 1) {
            if (sizeIndex != 2) {
                return MaxAdFormat.BANNER;
            }
            return MaxAdFormat.MREC;
        } else {
            return MaxAdFormat.LEADER;
        }
    }

    public void setAd(MaxAd ad) {
        this.ad = ad;
    }

    public void setAdView(MaxAdView adView) {
        this.adView = adView;
    }

    @Override
    public void setAdInfo(NetworkInfo info) {
        adInfo = info;
    }

    @Override
    protected void releaseTarget(Object target) {
        super.releaseTarget(target);
        // Only MaxAdView targets are destroyed here; any other target gets just the superclass
        // release.
        if (target instanceof MaxAdView) {
            ((MaxAdView) target).destroy();
        }
    }

    @Override
    public String getCreativeIdentifier() {
        MaxAd ad = getAd();
        return ad != null ? ad.getCreativeId() : null;
    }

    @Override
    public String getVersion() {
        return AppLovinSdk.VERSION;
    }

    @Override
    protected void prepareLoad() {
        Activity activity = getAgentActivity();
        // The view is bound to the agent's activity and to the unit's own SDK instance, not a
        // default one.
        MaxAdView adView = new MaxAdView(adUnit.getAdUnitId(), getAdFormat(), adUnit.getSdk(), activity);
        adView.setListener(this);
        adView.setRevenueListener(this);
        adView.setLayoutParams(createLayoutParams());
        adView.setBackgroundColor(Color.TRANSPARENT);
        // Auto retries and auto refresh are turned off, so the view loads only when loadOnUi
        // calls loadAd.
        adView.setExtraParameter("auto_retries_disabled", "true");
        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        adView.stopAutoRefresh();
        setAdView(adView);
        // The load runs later on the UI thread, and loadOnUi reads the view through getAdView, so
        // setAdView must come before this call.
        postLoadOnUi();
    }

    @Override
    public void dispose() {
        super.dispose();
        runTargetAction(getAdView());
        setAdView(null);
    }

    @Override
    public View getView() {
        return getAdView();
    }

    public MaxAdView getAdView() {
        return adView;
    }

    @Override
    protected void loadOnUi() {
        // Relies on prepareLoad having stored a view first.
        MaxAdView adView = getAdView();
        adView.setVisibility(View.VISIBLE);
        // Visibility is read back right after it is set. If the view still reports not visible,
        // loadAd is never called and an Error is thrown.
        if (adView.getVisibility() == View.VISIBLE) {
            // The unit's banner retries are disabled before each load; the interstitial and
            // rewarded agents make the same call.
            adUnit.disableBannerRetries();
            adView.loadAd();
        } else {
            throw new Error("Ad blocked by OS");
        }
    }

    @Override
    public MaxAd getAd() {
        return ad;
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        onAdClicked();
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        // Collapse clears the pending flag that onAdExpanded set.
        setPending(false);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A display failure is reported through the load-failure path with a fixed 0 as the second
        // argument. The message is "code : message", which becomes "null : null" when error is
        // null.
        onAdFailedToLoad((error != null ? error.getCode() : null) + " : "
                + (error != null ? error.getMessage() : null), 0);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        setPending(true);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        MaxAdView adView = getAdView();
        if (adView != null) {
            // Auto refresh is stopped again on every load outcome, so the view does not reload on
            // its own after a result.
            adView.stopAutoRefresh();
        }
        setAd(null);
        // The stale ad is cleared first, so getCreativeIdentifier returns null once the error
        // reaches the unit.
        adUnit.onAgentError(this, error);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        MaxAdView adView = getAdView();
        if (adView != null) {
            adView.stopAutoRefresh();
        }
        setAd(ad);
        onAdLoaded();
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        if (ad != null) {
            // Revenue is reported with this agent's priority; a null ad reports nothing.
            notifyRevenue(ad.getRevenue(), getPriority());
        }
    }

    public NetworkInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public String getNetworkName() {
        NetworkInfo info = getAdInfo();
        String network = info != null ? info.getNetworkName() : null;
        // The mediated network's name from NetworkInfo wins; otherwise the unit's name is used.
        return network != null ? network : adUnit.getNetName();
    }

    @Override
    public String getNetworkKey() {
        NetworkInfo info = getAdInfo();
        String network = info != null ? info.getNetworkKey() : null;
        return network != null ? network : super.getNetworkKey();
    }
}
