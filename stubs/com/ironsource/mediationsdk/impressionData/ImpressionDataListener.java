/* Stand-in for the IronSource SDK: see com.ironsource.mediationsdk.IronSource. */
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData data);
}
