/* Stand-in for the Pangle SDK: see init.PAGSdk. */
package com.bytedance.sdk.openadsdk.api;

public interface PAGAdInteractionListener {
    void onAdShowed();

    void onAdDismissed();
}
