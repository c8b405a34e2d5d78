/*
 * Stand-in for the myTarget SDK: see MyTargetManager. A real View: a() loads, a(String) loads a
 * bid, b() destroys.
 */
package com.my.target.ads;

import android.content.Context;
import android.view.View;

import com.my.target.common.CustomParams;
import com.my.target.common.MyTargetManager;

public final class MyTargetView extends View {
    public String bidId;
    private final CustomParams params = new CustomParams();
    private MyTargetViewListener listener;

    public MyTargetView(Context context) {
        super(context);
    }

    /**
     * This is ignored, as are setAdSize and setRefreshAd, unlike myTarget, whose view loads for
     * this slot, size and refresh setting.
     */
    public void setSlotId(int slotId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setRefreshAd(boolean refresh) {
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    public CustomParams getCustomParams() {
        return params;
    }

    public void a() {
        a(null);
    }

    public void a(String bidId) {
        this.bidId = bidId;
        MyTargetManager.post(() -> {
            MyTargetViewListener target = listener;
            if (target == null) return;
            String reason = MyTargetManager.noAdReason;
            if (reason != null) target.onNoAd(reason, this);
            else target.onLoad(this);
        });
    }

    public void b() {
        listener = null;
    }

    public static final class AdSize {
        public static final AdSize a = new AdSize();
        public static final AdSize b = new AdSize();
        public static final AdSize c = new AdSize();

        private AdSize() {
        }
    }

    public interface MyTargetViewListener {
        void onClick(MyTargetView view);

        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onShow(MyTargetView view);
    }
}
