/* Stand-in for the Pangle SDK: see init.PAGSdk. */
package com.bytedance.sdk.openadsdk.api;

import java.util.Map;

public interface PangleAd {
    Map<String, Object> getMediaExtraInfo();
}
