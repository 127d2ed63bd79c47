/*
 * Integer result codes: OK is 0, and both failure codes, FAILED at -1 and UNAVAILABLE at -2, are
 * negative.
 */
package com.fenvevia.norririx.helper;

public final class FreeformResultCodes {
    public static final int $stable = 0;
    public static final int FAILED = -1;
    public static final FreeformResultCodes INSTANCE = new FreeformResultCodes();
    public static final int OK = 0;
    public static final int UNAVAILABLE = -2;

    private FreeformResultCodes() {
    }
}
