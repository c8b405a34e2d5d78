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
    public int slotId;
    public AdSize adSize;
    public String bidId;
    public boolean refresh = true;
    private final CustomParams params = new CustomParams();
    private MyTargetViewListener listener;

    public MyTargetView(Context context) {
        super(context);
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setRefreshAd(boolean refresh) {
        this.refresh = refresh;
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
        public static final AdSize a = new AdSize(320, 50);
        public static final AdSize b = new AdSize(300, 250);
        public static final AdSize c = new AdSize(728, 90);

        public final int width;
        public final int height;

        private AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public interface MyTargetViewListener {
        void onClick(MyTargetView view);

        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onShow(MyTargetView view);
    }
}
