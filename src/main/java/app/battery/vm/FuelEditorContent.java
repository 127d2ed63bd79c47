/*
 * Captures the arguments of TextUtils2.FuelEditor: a FuelEntity, a litre amount, a unit price as
 * text, and edit and dismiss callbacks. It replays them with the supplied composer each time
 * invoke runs and returns Unit.INSTANCE.
 */
package app.battery.vm;

import Z0.TextUtils2;
import app.blindspot.callbacks.ClickCallback;
import app.blindspot.callbacks.OneArgFunction;
import app.blindspot.callbacks.TwoArgFunction;
import com.fenvevia.norririx.data.local.entity.FuelEntity;
import X.ComposeUtils;
import X.Composer;
import v4.Unit;

/** Recomposition lambda for the fuel entry editor composable. */
@SuppressWarnings("ALL")
public final class FuelEditorContent implements TwoArgFunction {

    public final FuelEntity entity;
    public final double litres;
    public final String unitPrice;
    public final ClickCallback onEdit;
    public final OneArgFunction onDismiss;
    public final int flags;

    public FuelEditorContent(FuelEntity fuelEntity, double newLitres, String newUnitPrice,
            ClickCallback newOnEdit, OneArgFunction newOnDismiss, int newFlags) {
        this.entity = fuelEntity;
        this.litres = newLitres;
        this.unitPrice = newUnitPrice;
        this.onEdit = newOnEdit;
        this.onDismiss = newOnDismiss;
        this.flags = newFlags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // Same flag handling as the other editor lambdas: bit 0 is set on the stored flags, so
        // flags 2 goes into updateChangedFlags as 3.
        int updated = ComposeUtils.updateChangedFlags(this.flags | 1);
        TextUtils2.FuelEditor(this.entity, this.litres, this.unitPrice,
                this.onEdit, this.onDismiss, composer, updated);
        return Unit.INSTANCE;
    }
}
