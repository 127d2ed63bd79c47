/*
 * Lets one class stand in for fourteen different static calls that take only a composer and a
 * flags value. The constructor fixes a kind code and changedFlags, and invoke picks the target by
 * kind. Every target gets X.d_2.b0(changedFlags | 1) and the composer cast to X.p_2. The second
 * invoke argument is never read, and every branch returns v4.o_2.a.
 */
package app.split;

import app.automation.ui.RuleComposables;
import app.charges.BatteryHealthKt;
import app.result.ResultUtils;
import app.settings2.SettingsSections;
import app.widget.WidgetCards;

public final class ActionDispatcher implements I4.e_2 {
    /**
     * Selects the branch in invoke: 0 to 12 each name one function, and any other value, negative
     * included, falls to showBackdrop.
     */
    public final int kind;
    /**
     * Passed on with its lowest bit forced on before X.d_2.b0 receives it, e.g. 6 becomes 7 and 7
     * stays 7.
     */
    public final int changedFlags;

    /**
     * Parameter order is (changedFlags, kind), the reverse of the field order; swapping the two
     * arguments would dispatch to the wrong function without any error.
     */
    public ActionDispatcher(int changedFlags, int kind) {
        this.kind = kind;
        this.changedFlags = changedFlags;
    }

    /**
     * A composer that is not an X.p_2 makes the cast throw ClassCastException before the target
     * runs.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0:
                BatteryHealthKt.LoadingIndicator(X.d_2.b0(changedFlags | 1), (X.p_2) composer);
                return v4.o_2.a;
            case 1:
                BatteryHealthKt.divider(X.d_2.b0(changedFlags | 1), (X.p_2) composer);
                return v4.o_2.a;
            case 2:
                RuleComposables.WifiTrigger(X.d_2.b0(changedFlags | 1), (X.p_2) composer);
                return v4.o_2.a;
            case 3:
                RuleComposables.RuleHeader(X.d_2.b0(changedFlags | 1), (X.p_2) composer);
                return v4.o_2.a;
            case 4:
                BatteryHealthKt.showEmptyCharges(X.d_2.b0(changedFlags | 1), (X.p_2) composer);
                return v4.o_2.a;
            case 5:
                ResultUtils.ResultPanel(X.d_2.b0(changedFlags | 1), (X.p_2) composer);
                return v4.o_2.a;
            case 6:
                ResultUtils.ResultFooter(X.d_2.b0(changedFlags | 1), (X.p_2) composer);
                return v4.o_2.a;
            case 7:
                SettingsSections.SupportSection(X.d_2.b0(changedFlags | 1), (X.p_2) composer);
                return v4.o_2.a;
            case 8:
                SettingsSections.DisplaySettings(X.d_2.b0(changedFlags | 1), (X.p_2) composer);
                return v4.o_2.a;
            case 9:
                SettingsSections.WidgetSettings(X.d_2.b0(changedFlags | 1), (X.p_2) composer);
                return v4.o_2.a;
            case 10:
                SettingsSections.SplitScreenSettings(X.d_2.b0(changedFlags | 1), (X.p_2) composer);
                return v4.o_2.a;
            case 11:
                SettingsSections.ClusterProjectionSettings(X.d_2.b0(changedFlags | 1), (X.p_2) composer);
                return v4.o_2.a;
            case 12:
                SettingsSections.BlindSpotSettings(X.d_2.b0(changedFlags | 1), (X.p_2) composer);
                return v4.o_2.a;
            default:
                WidgetCards.showBackdrop(X.d_2.b0(changedFlags | 1), (X.p_2) composer);
                return v4.o_2.a;
        }
    }
}
