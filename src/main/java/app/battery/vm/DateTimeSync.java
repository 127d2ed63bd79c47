/*
 * Runs when a picker's confirm button is clicked: it merges the picker's chosen instant into the
 * millisecond value held by target, then sets isOpen to false. DateTimeFieldContent builds it with
 * flag 0 for the date picker and 1 for the time picker. Flag 0 replaces only year, month and day.
 */
package app.battery.vm;

import U.NumberSource;
import X.MutableState2;
import app.blindspot.callbacks.ClickCallback;
import v4.Unit;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Applies the picker's selected date (flag 0) or time (other flags) to the target state
 * and closes the picker.
 */
@SuppressWarnings("ALL")
public final class DateTimeSync implements ClickCallback {
    public final int flags;
    public final NumberSource source;
    public final MutableState2 target;
    public final MutableState2 isOpen;

    public DateTimeSync(NumberSource source, MutableState2 target, MutableState2 isOpen, int flags) {
        this.flags = flags;
        this.source = source;
        this.target = target;
        this.isOpen = isOpen;
    }

    @Override
    public final Object invoke() {
        Calendar updated;
        int field;
        switch (this.flags) {
            case 0: {
                Number selected = this.source.current();
                // A null selection leaves target unchanged, but the picker is still closed below.
                if (selected != null) {
                    long selectedMillis = selected.longValue();
                    MutableState2 target = this.target;
                    long currentMillis = ((Number) target.getValue()).longValue();
                    // The picked instant is read in UTC while target is read in the device zone.
                    // E.g. if source gives the start of a day in UTC and the device zone is UTC-5,
                    // a local read would land at 19:00 of the previous day; the UTC read keeps the
                    // chosen day.
                    Calendar pickedUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    pickedUtc.setTimeInMillis(selectedMillis);
                    updated = Calendar.getInstance();
                    updated.setTimeInMillis(currentMillis);
                    // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so the target's
                    // hour, minute, second and millisecond are kept.
                    field = pickedUtc.get(1);
                    updated.set(1, field);
                    field = pickedUtc.get(2);
                    updated.set(2, field);
                    field = pickedUtc.get(5);
                    updated.set(5, field);
                    // All three fields are set before getTimeInMillis, so Calendar resolves them
                    // together into one instant.
                    target.setValue(updated.getTimeInMillis());
                }
                this.isOpen.setValue(false);
                break;
            }
            default: {
                // Time mode keeps the target's local date. It replaces hour of day (11) and
                // minute (12) with those of the selected instant, read in UTC; seconds and
                // milliseconds stay as in the target.
                Number selected = this.source.current();
                if (selected != null) {
                    long selectedMillis = selected.longValue();
                    Calendar pickedUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    MutableState2 target = this.target;
                    pickedUtc.setTimeInMillis(selectedMillis);
                    updated = Calendar.getInstance();
                    updated.setTimeInMillis(((Number) target.getValue()).longValue());
                    field = pickedUtc.get(11);
                    updated.set(11, field);
                    field = pickedUtc.get(12);
                    updated.set(12, field);
                    target.setValue(updated.getTimeInMillis());
                }
                this.isOpen.setValue(false);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
