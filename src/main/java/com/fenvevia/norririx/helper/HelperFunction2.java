/*
 * A two-argument callback whose behaviour is fixed by the constructor that built it. The (value,
 * extra, text) constructor sets kind 0, and the (value, callback, extra) constructor sets kind 1.
 * `invoke` either forwards two Integer arguments with the captured text to
 * `HelperDaemon.handleIntPair`, or treats the first argument as a `p_2` and passes it to
 * `AudioSettingsComposables.showLiveGainOptions` with the captured callback.
 */
package com.fenvevia.norririx.helper;

import I4.c_2;
import I4.e_2;
import X.d_2;
import X.p_2;

import app.dradano.ui.AudioSettingsComposables;

import v4.o_2;

public final class HelperFunction2 implements e_2 {
    public final Object captured;
    public final int value;
    public final int extra;
    // Selects which callback body invoke runs.
    public final int kind;

    public HelperFunction2(int value, int extra, String text) {
        this.kind = 0;
        this.value = value;
        this.extra = extra;
        this.captured = text;
    }

    public HelperFunction2(int value, c_2 callback, int extra) {
        this.kind = 1;
        this.value = value;
        this.captured = callback;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object firstArg, Object secondArg) {
        switch (this.kind) {
            case 0:
                // Both arguments must be Integer; anything else throws `ClassCastException`.
                return HelperDaemon.handleIntPair(this.value, this.extra, (String) this.captured, ((Integer) firstArg).intValue(), ((Integer) secondArg).intValue());
            // Every kind other than 0 takes this branch.
            default:
                p_2 composer = (p_2) firstArg;
                ((Integer) secondArg).intValue();
                // The low bit of `extra` is set before `d_2.b0` converts it. For example, an extra
                // of 4 is passed in as 5.
                int composeFlags = d_2.b0(this.extra | 1);
                AudioSettingsComposables.showLiveGainOptions(this.value, (c_2) this.captured, composer, composeFlags);
                return o_2.a;
        }
    }
}
