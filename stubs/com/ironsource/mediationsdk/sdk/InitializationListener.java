/* Stand-in for the IronSource SDK: see com.ironsource.mediationsdk.IronSource. */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(IronSourceError error);
}
