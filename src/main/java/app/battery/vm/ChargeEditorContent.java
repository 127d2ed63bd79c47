/*
 * Captures every argument of ButtonColors.ChargeEditor: the charge entity, three doubles, a note,
 * and the save and dismiss callbacks. The editor can then be drawn again later with only a
 * composer supplied. Each invoke replays the same captured values in the same order and returns
 * Unit.INSTANCE.
 */
package app.battery.vm;

import app.blindspot.callbacks.ClickCallback;
import app.blindspot.callbacks.OneArgFunction;
import app.blindspot.callbacks.TwoArgFunction;
import app.device.register.ButtonColors;
import com.fenvevia.norririx.data.local.entity.ChargeEntity;
import X.ComposeUtils;
import X.Composer;
import v4.Unit;

/** Recomposition lambda for the charge entry editor composable. */
@SuppressWarnings("ALL")
public final class ChargeEditorContent implements TwoArgFunction {

    public final ChargeEntity entity;
    public final double amount;
    public final double rate;
    public final double total;
    public final String note;
    public final ClickCallback onSave;
    public final OneArgFunction onDismiss;
    public final int flags;

    public ChargeEditorContent(ChargeEntity newEntity, double newAmount, double newRate,
            double newTotal, String newNote, ClickCallback newOnSave,
            OneArgFunction newOnDismiss, int newFlags) {
        this.entity = newEntity;
        this.amount = newAmount;
        this.rate = newRate;
        this.total = newTotal;
        this.note = newNote;
        this.onSave = newOnSave;
        this.onDismiss = newOnDismiss;
        this.flags = newFlags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // Bit 0 is forced on in the flags captured at construction before they go through
        // updateChangedFlags, so every replay sends the same value; e.g. flags 6 goes in as 7.
        int updated = ComposeUtils.updateChangedFlags(this.flags | 1);
        ButtonColors.ChargeEditor(this.entity, this.amount, this.rate, this.total,
                this.note, this.onSave, this.onDismiss, composer, updated);
        return Unit.INSTANCE;
    }
}
