/* Stand-in for the IronSource SDK: see IronSource. */
package com.ironsource.mediationsdk;

import android.content.Context;
import android.widget.FrameLayout;

public final class IronSourceBannerLayout extends FrameLayout {
    public IronSourceBannerLayout(Context context) {
        super(context);
    }
}
