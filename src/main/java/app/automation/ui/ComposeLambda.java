/*
 * Holds up to three captured arguments plus a changed value so that one of fourteen functions can
 * be called later with them, with the kind choosing which. invoke takes two arguments: the first
 * is cast to X.p_2 and passed on, and the second must be an Integer. Each branch casts first,
 * second and third to the types its target takes. It also passes the changed value, with its
 * lowest bit set, through X.d_2.b0. The three constructors differ in which slot each argument
 * lands in, and the branches depend on that layout.
 */
package app.automation.ui;

import java.util.List;
import java.util.Set;
import com.fenvevia.norririx.data.local.entity.ChargeEntity;
import com.fenvevia.norririx.data.local.entity.FuelEntity;
import com.fenvevia.norririx.data.local.entity.TripEntity;
import rules.TimelineEntry;
import app.blindspot.BlindSpotController;
import app.blindspot.BlindSpotSide;
import app.charges.BatteryHealthKt;
import app.device.register.ButtonColors;
import app.keyboard.compose.BaseInputMethodService;
import app.navigation.Screen;
import app.trips.ui.TripScreensKt;
import app.dradano.ui.AudioMode;
import app.dradano.ui.AudioSettingsComposables;
import stats.ResultUtils;
import selection.TextUtils2;

public final class ComposeLambda implements I4.e_2 {
    /**
     * The slots are typed Object, so a wrong-typed value only shows up as a ClassCastException
     * when invoke reaches its branch.
     */
    public final Object first;
    public final int kind;
    public final Object second;
    public final Object third;
    public final int changed;

    /**
     * This constructor puts the enum in first, the callback in third and the j0.q_2 value in
     * second. Kinds 8 and 12 read them back in that arrangement, passing third before second.
     */
    public ComposeLambda(Enum enumValue, I4.c_2 oneArgFunction, j0.q_2 modifier, int i, int i2) {
        this.kind = i2;
        this.first = enumValue;
        this.third = oneArgFunction;
        this.second = modifier;
        this.changed = i;
    }

    public ComposeLambda(Object obj, Object obj2, Object obj3, int i, int i2) {
        this.kind = i2;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.changed = i;
    }

    /**
     * Kind is fixed at 10, the list goes into second and the string into first. Branch 10 passes
     * second before first, so showTripMap still receives the list and then the string.
     */
    public ComposeLambda(List list, String str, j0.q_2 modifier, int i) {
        this.kind = 10;
        this.second = list;
        this.first = str;
        this.third = modifier;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // If the second argument is null, the intValue or getClass call in each branch throws
        // NullPointerException before the target is called.
        Integer intValue = (Integer) obj2;
        switch (kind) {
            case 0:
                intValue.intValue();
                // With changed equal to 4, changed | 1 is 5 before X.d_2.b0 sees it. Every branch
                // sets this bit the same way.
                int b0 = X.d_2.b0(changed | 1);
                RuleComposables.PlaceTriggerField((TimelineEntry) first, (List) second, (I4.c_2) third, (X.p_2) obj, b0);
                return v4.o_2.a;
            case 1:
                intValue.intValue();
                int b02 = X.d_2.b0(changed | 1);
                BatteryHealthKt.BatteryHealthCard((Float) first, (Float) second, (Float) third, (X.p_2) obj, b02);
                return v4.o_2.a;
            case 2:
                intValue.intValue();
                int b03 = X.d_2.b0(changed | 1);
                BatteryHealthKt.FuelItem((FuelEntity) first, (String) second, (I4.a_2) third, (X.p_2) obj, b03);
                return v4.o_2.a;
            case 3:
                intValue.intValue();
                int b04 = X.d_2.b0(changed | 1);
                BatteryHealthKt.ChargeRecordItem((ChargeEntity) first, (String) second, (I4.a_2) third, (X.p_2) obj, b04);
                return v4.o_2.a;
            case 4:
                intValue.intValue();
                int b05 = X.d_2.b0(changed | 1);
                TextUtils2.SelectionList((Set) first, (I4.a_2) second, (I4.c_2) third, (X.p_2) obj, b05);
                return v4.o_2.a;
            case 5:
                intValue.intValue();
                int b06 = X.d_2.b0(changed | 1);
                ResultUtils.NumberRow((Integer) first, (Integer) second, (Integer) third, (X.p_2) obj, b06);
                return v4.o_2.a;
            case 6:
                intValue.intValue();
                int b07 = X.d_2.b0(changed | 1);
                ResultUtils.LabeledNumberRow((String) first, (Integer) second, (Integer) third, (X.p_2) obj, b07);
                return v4.o_2.a;
            case 7:
                intValue.intValue();
                int b08 = X.d_2.b0(changed | 1);
                BaseInputMethodService.NavHostScreen((b2.z_2) first, (String) second, (j0.q_2) third, (X.p_2) obj, b08);
                return v4.o_2.a;
            case 8:
                intValue.getClass();
                int b09 = X.d_2.b0(changed | 1);
                BaseInputMethodService.AppScaffold((Screen) first, (I4.c_2) third, (j0.q_2) second, (X.p_2) obj, b09);
                return v4.o_2.a;
            case 9:
                intValue.intValue();
                int b010 = X.d_2.b0(changed | 1);
                ButtonColors.BlindSpotSideRow((BlindSpotSide) first, (BlindSpotController) second, (I4.a_2) third, (X.p_2) obj, b010);
                return v4.o_2.a;
            case 10:
                intValue.getClass();
                int b011 = X.d_2.b0(changed | 1);
                app.trips.TripScreensKt.showTripMap((List) second, (String) first, (j0.q_2) third, (X.p_2) obj, b011);
                return v4.o_2.a;
            case 11:
                intValue.intValue();
                int b012 = X.d_2.b0(changed | 1);
                TripScreensKt.TripDetailDialog((TripEntity) first, (I4.a_2) second, (I4.a_2) third, (X.p_2) obj, b012);
                return v4.o_2.a;
            case 12:
                intValue.getClass();
                int b013 = X.d_2.b0(changed | 1);
                AudioSettingsComposables.showModeChip((AudioMode) first, (I4.c_2) third, (j0.q_2) second, (X.p_2) obj, b013);
                return v4.o_2.a;
            // Kind 13 and any other unmatched kind, negatives included, call MessageCard with the
            // three slots cast to String.
            default:
                intValue.intValue();
                int b014 = X.d_2.b0(changed | 1);
                BaseInputMethodService.MessageCard((String) first, (String) second, (String) third, (X.p_2) obj, b014);
                return v4.o_2.a;
        }
    }
}
