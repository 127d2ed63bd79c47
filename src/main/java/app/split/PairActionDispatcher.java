/*
 * Dispatches to one of eleven static functions chosen by kind. It passes the stored subject and
 * callback, cast to the types that function takes, then the composer cast to X.p_2 and
 * X.d_2.b0(changedFlags | 1). If kind does not match the runtime types of the stored objects, the
 * mismatch shows up only when invoke runs, as ClassCastException. The second invoke argument is
 * never read, and each branch returns v4.o_2.a.
 */
package app.split;

import app.automation.ui.RuleComposables;
import app.battery.vm.BatteryViewModel;
import app.charges.BatteryHealthKt;
import app.dradano.ui.AudioSettingsComposables;
import app.dradano.ui.SoundMode;
import app.result.ResultUtils;
import app.tiles.TileHost;
import app.welcome.WelcomeViewModel;
import app.welcome.ui.WelcomeUiKt;
import app.widget.WidgetCards;
import java.util.List;

public final class PairActionDispatcher implements I4.e_2 {
    /**
     * Despite its name it is not always a function: kind 5 stores an Integer here, and the default
     * kind stores a String.
     */
    public final Object callback;
    public final int kind;
    /**
     * Its type depends on kind, e.g. List for 2, SoundMode for 8, WelcomeViewModel for 9 and v0.f
     * for the default.
     */
    public final Object subject;
    public final int changedFlags;

    /**
     * General form. The caller must pair kind with matching subject and callback types, because
     * nothing is checked here.
     */
    public PairActionDispatcher(int changedFlags, int kind, Object subject, Object callback) {
        this.kind = kind;
        this.subject = subject;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes kind at 6. Unlike the general constructor it takes the callback first and has no kind
     * parameter.
     */
    public PairActionDispatcher(I4.a_2 callback, BatteryViewModel subject, int changedFlags) {
        this.kind = 6;
        this.callback = callback;
        this.subject = subject;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0:
                {
                    BatteryHealthKt.ImageCard((AudioFocusListener) subject, (I4.a_2) callback, (X.p_2) composer, X.d_2.b0(changedFlags | 1));
                    return v4.o_2.a;
                }
            case 1:
                {
                    RuleComposables.TriggerLabel((String) subject, (I4.a_2) callback, (X.p_2) composer, X.d_2.b0(changedFlags | 1));
                    return v4.o_2.a;
                }
            case 2:
                {
                    RuleComposables.TriggerList((List) subject, (I4.a_2) callback, (X.p_2) composer, X.d_2.b0(changedFlags | 1));
                    return v4.o_2.a;
                }
            case 3:
                {
                    RuleComposables.Section((String) subject, (f0.b_2) callback, (X.p_2) composer, X.d_2.b0(changedFlags | 1));
                    return v4.o_2.a;
                }
            case 4:
                {
                    RuleComposables.SplitScreenAction((String) subject, (j0.q_2) callback, (X.p_2) composer, X.d_2.b0(changedFlags | 1));
                    return v4.o_2.a;
                }
            case 5:
                {
                    // Both stored values are cast to Integer here; a null passes the cast and
                    // reaches HealthAverages as null.
                    BatteryHealthKt.HealthAverages((Integer) subject, (Integer) callback, (X.p_2) composer, X.d_2.b0(changedFlags | 1));
                    return v4.o_2.a;
                }
            case 6:
                {
                    // This is the only branch that passes callback before subject, following
                    // ChargingDashboard's parameter order.
                    BatteryHealthKt.ChargingDashboard((I4.a_2) callback, (BatteryViewModel) subject, (X.p_2) composer, X.d_2.b0(changedFlags | 1));
                    return v4.o_2.a;
                }
            case 7:
                {
                    ResultUtils.TileRow((TileHost) subject, (I4.c_2) callback, (X.p_2) composer, X.d_2.b0(changedFlags | 1));
                    return v4.o_2.a;
                }
            case 8:
                {
                    AudioSettingsComposables.SoundModeSelector((SoundMode) subject, (I4.c_2) callback, (X.p_2) composer, X.d_2.b0(changedFlags | 1));
                    return v4.o_2.a;
                }
            case 9:
                {
                    WelcomeUiKt.WelcomeContent((WelcomeViewModel) subject, (I4.a_2) callback, (X.p_2) composer, X.d_2.b0(changedFlags | 1));
                    return v4.o_2.a;
                }
            // Every kind outside 0–9, negatives included, lands here and expects a v0.f subject
            // and a String callback.
            default:
                {
                    WidgetCards.IconLabel((v0.f) subject, (String) callback, (X.p_2) composer, X.d_2.b0(changedFlags | 1));
                    return v4.o_2.a;
                }
        }
    }
}
