/*
 * Loads and shows a myTarget banner view inside the mediation view agent. prepareLoad posts
 * loadOnUi to the UI thread. loadOnUi discards any earlier view and builds a fresh MyTargetView
 * sized from the size index, with auto refresh off and this agent as listener. It then loads
 * either from the bid id or, without one, with age and gender targeting. Listener callbacks become
 * click, load and failure events, and a failed or disposed view is released through
 * runTargetAction.
 */
package com.cleversolutions.adapters.mytarget;

import android.content.Context;
import android.view.View;

import com.cleversolutions.ads.TargetingOptions;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.mediation.ViewAgent;
import com.my.target.ads.MyTargetView;
import com.my.target.common.CustomParams;

public final class MyTargetBannerAd extends ViewAgent implements MyTargetView.MyTargetViewListener {

    private final int slotId;
    /**
     * Null when the banner does not come from a bid; then loadOnUi uses targeting and reload sends
     * no win notice.
     */
    private final MyTargetBidding bidInfo;
    private MyTargetView bannerView;

    public MyTargetBannerAd(int slotId, MyTargetBidding bidInfo) {
        this.slotId = slotId;
        this.bidInfo = bidInfo;
    }

    public void setBannerView(MyTargetView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    protected void releaseTarget(Object target) {
        super.releaseTarget(target);
        // Only MyTargetView targets get the extra b call after the base release.
        if (target instanceof MyTargetView) {
            MyTargetView view = (MyTargetView) target;
            view.b();
        }
    }

    @Override
    public String getCreativeIdentifier() {
        return String.valueOf(slotId);
    }

    @Override
    public String getVersion() {
        return "5.16.3";
    }

    @Override
    protected void prepareLoad() {
        postLoadOnUi();
    }

    @Override
    public void dispose() {
        super.dispose();

        runTargetAction(getBannerView());
        setBannerView(null);
    }

    @Override
    public View getView() {
        return getBannerView();
    }

    public MyTargetView getBannerView() {
        return bannerView;
    }


    @Override
    protected void loadOnUi() {
        Context context = getHost().getContext();
        // A failure to destroy the previous view is logged, not thrown, so the new load still goes
        // ahead.
        try {
            MyTargetView bannerView = getBannerView();
            if (bannerView != null)
                bannerView.b();
        } catch (Throwable e) {
            logError("Destroy view: " + e);
        }
        MyTargetView.AdSize viewSize;
        // Size index 1 selects AdSize.c, 2 selects AdSize.b, and any other index falls back to
        // AdSize.a.
        switch (getSizeIndex()) {
            case 1:
                viewSize = MyTargetView.AdSize.c;
                break;
            case 2:
                viewSize = MyTargetView.AdSize.b;
                break;
            default:
                viewSize = MyTargetView.AdSize.a;
                break;
        }

        MyTargetView myTargetView = new MyTargetView(context);
        myTargetView.setSlotId(slotId);
        myTargetView.setAdSize(viewSize);
        myTargetView.setRefreshAd(false);
        myTargetView.setListener(this);
        myTargetView.setLayoutParams(createLayoutParams());
        setBannerView(myTargetView);

        // A bid id loads that exact bid and returns early, skipping the targeting parameters.
        if (bidInfo != null) {
            String bidId = bidInfo.getBidId();
            if (bidId != null) {
                myTargetView.a(bidId);
                return;
            }
        }
        CustomParams targetRequest = myTargetView.getCustomParams();
        TargetingOptions targeting = CAS.targetingOptions;
        targetRequest.b(targeting.getAge());
        int gender;
        // Gender codes 1 and 2 pass through; any other value, for example 0, is sent as -1.
        switch (targeting.getGender()) {
            case 1:
                gender = 1;
                break;
            case 2:
                gender = 2;
                break;
            default:
                gender = -1;
                break;
        }
        targetRequest.a(gender);
        myTargetView.a();
    }

    @Override
    public void reload() {
        // Each reload of a bid-backed banner reports a win through bidInfo.
        super.reload();
        if (bidInfo != null) {
            bidInfo.sendWinNotice();
        }
    }

    @Override
    public void onClick(MyTargetView view) {
        onAdClicked();
    }

    @Override
    public void onLoad(MyTargetView view) {
        onAdLoaded();
    }

    @Override
    public void onNoAd(String error, MyTargetView view) {
        // The failed view is released and dropped before the failure is reported with code 3 and a
        // zero value.
        runTargetAction(getBannerView());
        setBannerView(null);
        onAdFailedToLoad(error, 3, 0.0F);
    }

    @Override
    public void onShow(MyTargetView view) {
    }
}
