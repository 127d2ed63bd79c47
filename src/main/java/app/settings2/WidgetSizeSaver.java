/*
 * Takes a Float from a control, clamps it, and saves it to the widget preferences. Index 0 stores
 * widget_alpha within 0.3 to 1.0, and any other index stores widget_scale within 0.7 to 2.0. When
 * enabledState holds true, WidgetController2.updateVisibility(context, true) runs before the value
 * is saved.
 */
package app.settings2;

import android.content.Context;
import app.blindspot.callbacks.OneArgFunction;
import app.widget.WidgetController2;
import app.widget.WidgetSettings;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.Unit;
import kotlin.ranges.RangesKt;

public final class WidgetSizeSaver implements OneArgFunction {
    public final int index;
    public final Context context;
    public final WidgetSettings settings;
    public final MutableState enabledState;

    public WidgetSizeSaver(Context context, WidgetSettings settings, MutableState enabledState, int index) {
        this.index = index;
        this.context = context;
        this.settings = settings;
        this.enabledState = enabledState;
    }

    @Override
    public final Object invoke(final Object arg) {
        final float fraction;
        final Unit unit = Unit.INSTANCE;
        final WidgetSettings settings = this.settings;
        final Context context = this.context;
        final State enabledState = this.enabledState;
        switch (index) {
            case 0 -> {
                // arg must be a Float. A null fails when unboxed and any other type fails at the
                // cast, both before anything is saved.
                fraction = (Float) arg;
                if (((Boolean) enabledState.getValue()).booleanValue()) {
                    WidgetController2.INSTANCE.updateVisibility(context, true);
                }
                // For example, 0.1 is stored as 0.3 and 1.4 as 1.0, while values already in range
                // are stored unchanged.
                final float alpha = RangesKt.coerceIn(fraction, 0.3f, 1.0f);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background. The visibility update above has already run before this value is
                // saved.
                settings.getPrefs().edit().putFloat("widget_alpha", alpha).apply();
                return unit;
            }
            default -> {
                fraction = (Float) arg;
                if (((Boolean) enabledState.getValue()).booleanValue()) {
                    WidgetController2.INSTANCE.updateVisibility(context, true);
                }
                // For example, 0.5 is stored as 0.7 and 3.0 as 2.0.
                final float scale = RangesKt.coerceIn(fraction, 0.7f, 2.0f);
                settings.getPrefs().edit().putFloat("widget_scale", scale).apply();
                return unit;
            }
        }
    }
}
