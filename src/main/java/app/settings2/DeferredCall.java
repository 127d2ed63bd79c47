/*
 * Holds every argument of a Helpers.showInfoDialog call so the dialog can be drawn later by a
 * function of a Composer and an integer. On invoke it derives the changed flags from the stored
 * flags and passes all stored values on unchanged.
 */
package app.settings2;

import java.util.List;

import app.blindspot.callbacks.ClickCallback;
import app.blindspot.callbacks.OneArgFunction;
import app.blindspot.callbacks.TwoArgFunction;
import compose.ChangedFlags;
import compose.Composer;
import core.Unit;
import support.Helpers;

public final class DeferredCall implements TwoArgFunction {

    public final String title;

    public final String subtitle;

    public final List options;

    public final int initialIndex;

    public final OneArgFunction onSelect;

    public final boolean dismissable;

    public final ClickCallback onDismiss;

    public final int flags;

    public final int $$changed;

    public DeferredCall(

        String title,

        String subtitle,

        List options,

        int initialIndex,

        OneArgFunction onSelect,

        boolean dismissable,

        ClickCallback onDismiss,

        int flags,

        int $$changed

    ) {

        this.title = title;

        this.subtitle = subtitle;

        this.options = options;

        this.initialIndex = initialIndex;

        this.onSelect = onSelect;

        this.dismissable = dismissable;

        this.onDismiss = onDismiss;

        this.flags = flags;

        this.$$changed = $$changed;

    }

    @Override
    public final Object invoke(Object obj, Object obj2) {

        // The first argument must be a Composer or the cast throws ClassCastException.
        Composer composer = (Composer) obj;

        ((Integer) obj2).intValue();

        // The low bit is always set before conversion; for example, stored flags 6 become 7.
        int it = ChangedFlags.updateChangedFlags(this.flags | 1);

        Helpers.showInfoDialog(this.title, this.subtitle, this.options, this.initialIndex, this.onSelect, this.dismissable, this.onDismiss, composer, it, this.$$changed);

        return Unit.INSTANCE;

    }

}
