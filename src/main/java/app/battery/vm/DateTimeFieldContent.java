/*
 * Draws the confirm button of a date or time picker: invoke emits a TextButton whose click handler
 * is a DateTimeSync built from the same source, target and isOpen states. The flags value picks
 * the branch. Flag 0 is the date branch, labelled with ChargeComposables.saveChargeTextButton. Any
 * other value is the time branch, labelled with FuelScreenComposables.confirmTextButton. The
 * handler gets flag 0 or 1 to match.
 */
package app.battery.vm;

import U.ButtonKt;
import U.NumberSource;
import X.ComposeEmptyKt;
import X.Composer;
import X.MutableState2;
import app.blindspot.callbacks.ClickCallback;
import app.blindspot.callbacks.TwoArgFunction;
import v4.Unit;

/** Picker dialog button that applies the selected date (flag 0) or time (other flags). */
@SuppressWarnings("ALL")
public final class DateTimeFieldContent implements TwoArgFunction {
    /**
     * Only tested against 0, so 1, 2 or -1 all take the time branch, whose handler always gets 1.
     */
    public final int flags;
    public final NumberSource source;
    public final MutableState2 target;
    public final MutableState2 isOpen;

    public DateTimeFieldContent(NumberSource source, MutableState2 target,
            MutableState2 isOpen, int flags) {
        this.flags = flags;
        this.source = source;
        this.target = target;
        this.isOpen = isOpen;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer;
        Object dateTimeSync;
        switch (this.flags) {
            case 0: {
                composer = (Composer) obj;
                // As in the other content lambdas, the body is skipped only when the low two bits
                // of the changed argument are 2 and the composer is skipping.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.isSkipping()) {
                    // Each branch opens its own group with a different constant and closes it
                    // right after the remember step.
                    composer.startGroup(-1131594374);
                    NumberSource source = this.source;
                    boolean changed = composer.changed(source);
                    MutableState2 target = this.target;
                    boolean changed2 = changed | composer.changed(target);
                    MutableState2 isOpen = this.isOpen;
                    // Using | rather than || makes composer.changed run for all three states on
                    // every pass.
                    boolean changed3 = changed2 | composer.changed(isOpen);
                    dateTimeSync = composer.rememberedValue();
                    // The handler is rebuilt and stored when any of the three states differs from
                    // the last pass or nothing has been remembered yet; otherwise the stored
                    // DateTimeSync is reused.
                    if (changed3 || dateTimeSync == ComposeEmptyKt.Empty) {
                        dateTimeSync = new DateTimeSync(source, target, isOpen, 0);
                        composer.updateRememberedValue(dateTimeSync);
                    }
                    composer.endGroup(false);
                    // The remembered value is cast to ClickCallback, which DateTimeSync
                    // implements.
                    ButtonKt.TextButton((ClickCallback) dateTimeSync, null, false, null, null, null, null, null, null, ChargeComposables.saveChargeTextButton, composer, 805306368, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
            default: {
                composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.isSkipping()) {
                    composer.startGroup(539519511);
                    NumberSource source = this.source;
                    boolean changed = composer.changed(source);
                    MutableState2 target = this.target;
                    boolean changed2 = changed | composer.changed(target);
                    MutableState2 isOpen = this.isOpen;
                    boolean changed3 = changed2 | composer.changed(isOpen);
                    dateTimeSync = composer.rememberedValue();
                    if (changed3 || dateTimeSync == ComposeEmptyKt.Empty) {
                        dateTimeSync = new DateTimeSync(source, target, isOpen, 1);
                        composer.updateRememberedValue(dateTimeSync);
                    }
                    composer.endGroup(false);
                    ButtonKt.TextButton((ClickCallback) dateTimeSync, null, false, null, null, null, null, null, null, FuelScreenComposables.confirmTextButton, composer, 805306368, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
