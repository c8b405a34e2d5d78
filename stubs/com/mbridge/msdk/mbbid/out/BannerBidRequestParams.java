/* Stand-in for the Mintegral SDK: see com.mbridge.msdk.out.MBridgeSDK. */
package com.mbridge.msdk.mbbid.out;

public final class BannerBidRequestParams {
    final String placementId;
    final String unitId;
    final String bidFloor;
    public final int width;
    public final int height;

    public BannerBidRequestParams(String placementId, String unitId, String bidFloor, int width, int height) {
        this.placementId = placementId;
        this.unitId = unitId;
        this.bidFloor = bidFloor;
        this.width = width;
        this.height = height;
    }
}
