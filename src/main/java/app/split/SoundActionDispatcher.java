/*
 * Dispatches to one of three functions, chosen by kind, that each take a subject, an enabled flag
 * and an I4.a_2 callback. Kind 0 calls showSplitMenu, 1 calls OptionCard, and any other value
 * calls drawHighlightedIcon. Each call also gets the composer cast to X.p_2 and
 * X.d_2.b0(changedFlags | 1), and each branch returns v4.o_2.a.
 */
package app.split;

import app.amp.SoundEffectItem;
import app.charges.BatteryHealthKt;
import app.dradano.ui.AudioSettingsComposables;
import app.settings2.SettingsSections;
import app.settings2.SwipeConfig;

public final class SoundActionDispatcher implements I4.e_2 {
    public final Object subject;
    public final I4.a_2 callback;
    public final int kind;
    public final boolean enabled;
    public final int changedFlags;

    /**
     * General form. The runtime type of subject must match kind (I4.c_2, SwipeConfig or
     * SoundEffectItem), or invoke throws ClassCastException.
     */
    public SoundActionDispatcher(Object subject, boolean enabled, I4.a_2 callback, int changedFlags, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.enabled = enabled;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    /**
     * Shortcut that fixes kind 0; the subject here is the I4.c_2 later passed third to
     * showSplitMenu.
     */
    public SoundActionDispatcher(boolean enabled, I4.a_2 callback, I4.c_2 subject, int changedFlags) {
        this.kind = 0;
        this.enabled = enabled;
        this.callback = callback;
        this.subject = subject;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0:
                {
                    BatteryHealthKt.showSplitMenu(enabled, callback, (I4.c_2) subject, (X.p_2) composer, X.d_2.b0(changedFlags | 1));
                    return v4.o_2.a;
                }
            case 1:
                {
                    SettingsSections.OptionCard((SwipeConfig) subject, enabled, callback, (X.p_2) composer, X.d_2.b0(changedFlags | 1));
                    return v4.o_2.a;
                }
            default:
                {
                    AudioSettingsComposables.drawHighlightedIcon((SoundEffectItem) subject, enabled, callback, (X.p_2) composer, X.d_2.b0(changedFlags | 1));
                    return v4.o_2.a;
                }
        }
    }
}
