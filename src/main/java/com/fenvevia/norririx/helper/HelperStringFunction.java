/*
 * A one-argument callback that takes a class name as a String and resolves it through the captured
 * binder. Kind 0 calls `loadClassOrNull` and any other kind calls `loadClassOrNullCheck`. Both are
 * static methods on `HelperDaemon$main$helperBinder$1` that receive the binder as an explicit
 * argument.
 */
package com.fenvevia.norririx.helper;

import I4.c_2;

public final class HelperStringFunction implements c_2 {
    public final HelperDaemon$main$helperBinder$1 binder;
    // Selects which callback body invoke runs.
    public final int kind;

    public HelperStringFunction(HelperDaemon$main$helperBinder$1 binder, int kind) {
        this.kind = kind;
        this.binder = binder;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                HelperDaemon$main$helperBinder$1 binder = this.binder;
                // The argument must be a String or null; any other type throws
                // `ClassCastException`.
                return HelperDaemon$main$helperBinder$1.loadClassOrNull(binder, (String) obj);
            default:
                HelperDaemon$main$helperBinder$1 otherBinder = this.binder;
                return HelperDaemon$main$helperBinder$1.loadClassOrNullCheck(otherBinder, (String) obj);
        }
    }
}
