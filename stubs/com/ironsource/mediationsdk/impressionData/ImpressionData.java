/* Stand-in for the IronSource SDK: see com.ironsource.mediationsdk.IronSource. */
package com.ironsource.mediationsdk.impressionData;

/**
 * Holds only instance id and revenue, unlike the real ImpressionData's many fields.
 */
public final class ImpressionData {
    private final String instanceId;
    private final Double revenue;

    public ImpressionData(String instanceId, Double revenue) {
        this.instanceId = instanceId;
        this.revenue = revenue;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Double getRevenue() {
        return revenue;
    }
}
