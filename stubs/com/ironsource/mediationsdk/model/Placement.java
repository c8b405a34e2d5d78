/* Stand-in for the IronSource SDK: see com.ironsource.mediationsdk.IronSource. */
package com.ironsource.mediationsdk.model;

public final class Placement {
}
