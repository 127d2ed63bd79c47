/*
 * A no-argument callback over a stored String. Kind 0 returns `HelperDaemon.checkName(value)`,
 * kind 1 returns `HelperDaemon.queryName(value)`, and every other kind returns `d_2.N(value,
 * T_2.k)`.
 */
package com.fenvevia.norririx.helper;

import I4.a_2;
import X.T_2;
import X.d_2;

public final class HelperSupplier implements a_2 {
    public final String value;
    // Selects which callback body invoke runs.
    public final int kind;

    public HelperSupplier(String value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return HelperDaemon.checkName(this.value);
            case 1:
                return HelperDaemon.queryName(this.value);
            // Kinds 2, 3 and 4 and the default branch are identical, so any kind other than 0 or
            // 1, including a negative one, gives the same result.
            case 2:
                return d_2.N(this.value, T_2.k);
            case 3:
                return d_2.N(this.value, T_2.k);
            case 4:
                return d_2.N(this.value, T_2.k);
            default:
                return d_2.N(this.value, T_2.k);
        }
    }
}
