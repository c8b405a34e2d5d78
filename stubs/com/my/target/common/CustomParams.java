/* Stand-in for the myTarget SDK: see MyTargetManager. The targeting of a load. */
package com.my.target.common;

public final class CustomParams {
    /** Gender: 1 male, 2 female, -1 unknown. */
    public void a(int gender) {
    }

    /** Age. */
    public void b(int age) {
    }
}
