/*
 * Stand-in for the myTarget SDK: see MyTargetManager. A full-screen ad: a() loads, a(String) loads
 * a bid, a(Activity) shows, d() destroys. The loaded ad is the field b, set before onLoad.
 */
package com.my.target.ads;

import android.app.Activity;

import com.my.target.common.CustomParams;
import com.my.target.common.MyTargetManager;

public abstract class FullscreenAd {
    public Object b;
    private final int slotId;
    private final CustomParams params = new CustomParams();

    FullscreenAd(int slotId) {
        this.slotId = slotId;
    }

    public CustomParams getCustomParams() {
        return params;
    }

    public void a() {
        load(null);
    }

    public void a(String bidId) {
        load(bidId);
    }

    private void load(String bidId) {
        b = null;
        MyTargetManager.post(() -> {
            String reason = MyTargetManager.noAdReason;
            if (reason != null) {
                onNoAd(reason);
            } else {
                b = bidId != null ? bidId : String.valueOf(slotId);
                onLoad();
            }
        });
    }

    public void a(Activity activity) {
        if (b == null) return;
        b = null;
        MyTargetManager.post(this::onShow);
    }

    public void d() {
        b = null;
    }

    abstract void onLoad();

    abstract void onNoAd(String reason);

    /** Displayed, rewarded where there is a reward, then dismissed. */
    abstract void onShow();
}
