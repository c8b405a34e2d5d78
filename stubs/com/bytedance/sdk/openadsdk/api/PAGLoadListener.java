/* Stand-in for the Pangle SDK: see init.PAGSdk. */
package com.bytedance.sdk.openadsdk.api;

public interface PAGLoadListener {
    void onError(int code, String message);

    void onAdLoaded(Object ad);
}
