/* Stand-in for the Mintegral SDK: see com.mbridge.msdk.out.MBridgeSDK. */
package com.mbridge.msdk.mbbid.out;

public final class BannerBidRequestParams {
    final String bidFloor;

    public BannerBidRequestParams(String placementId, String unitId, String bidFloor, int width, int height) {
        this.bidFloor = bidFloor;
    }
}
