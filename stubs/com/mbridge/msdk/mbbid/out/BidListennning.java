/* Stand-in for the Mintegral SDK: see com.mbridge.msdk.out.MBridgeSDK. */
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String error);

    void onSuccessed(BidResponsed response);
}
