/*
 * Stand-in for the Pangle SDK: see init.PAGSdk. Its banner view is a real View of the request's
 * size, in px.
 */
package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.PAGBaseAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public final class PAGBannerAd extends PAGBaseAd {
    private View view;
    private PAGBannerAdInteractionListener listener;

    private PAGBannerAd(PAGBannerSize size) {
        view = new FrameLayout(PAGSdk.getContext());
        float density = view.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(size.width * density), Math.round(size.height * density)));
    }

    public static void loadAd(String slotId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        PAGSdk.load(slotId, new PAGBannerAd(request.size), listener);
    }

    public View getBannerView() {
        return view;
    }

    /**
     * Stored but never called here, while Pangle calls onAdShowed when the banner shows.
     */
    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        view = null;
        listener = null;
    }
}
