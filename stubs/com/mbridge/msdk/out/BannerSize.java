/* Stand-in for the Mintegral SDK: see MBridgeSDK. A banner size in dp. */
package com.mbridge.msdk.out;

public final class BannerSize {
    private final int width;
    private final int height;

    public BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
