/*
 * A no-argument callback that describes its stored int. Kind 0 uses `HelperDaemon.describeValue`,
 * and any other kind uses the method of the same name on `HelperDaemon$main$helperBinder$1`.
 */
package com.fenvevia.norririx.helper;

import I4.a_2;

public final class HelperIntSupplier implements a_2 {
    public final int value;
    // Selects which callback body invoke runs.
    public final int kind;

    public HelperIntSupplier(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return HelperDaemon.describeValue(this.value);
            default:
                return HelperDaemon$main$helperBinder$1.describeValue(this.value);
        }
    }
}
