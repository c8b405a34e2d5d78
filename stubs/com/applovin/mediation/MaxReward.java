/* Stand-in for AppLovin MAX: see com.applovin.sdk.AppLovinSdk. */
package com.applovin.mediation;

public final class MaxReward {
    private final int amount;

    public MaxReward(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
