/* Stand-in for the myTarget SDK: see MyTargetManager. */
package com.my.target.ads;

public final class Reward {
}
