/* Stand-in for the Vungle SDK: see com.vungle.warren.Vungle. */
package com.vungle.warren.error;

public final class VungleException extends Exception {
    private final int code;

    public VungleException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
