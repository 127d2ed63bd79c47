/*
 * Font callback that pushes a typeface into the content of a LaneScheduler once a font request
 * finishes. A delivered typeface is applied as is, while onIndexChanged applies the fallback
 * typeface given at construction; in both cases a true result from applyTypeface turns refreshing
 * off.
 */
package app.font;

import android.graphics.Typeface;

import app.trips.ui.TripScreensKt;
import scheduler.LaneScheduler;
import textscale.ContentHolder;

public final class FontRequestCallback extends TripScreensKt {
    public final Typeface fallbackTypeface;

    public final LaneScheduler holder;

    public boolean cancelled;

    public FontRequestCallback(LaneScheduler holder, Typeface fallbackTypeface) {
        this.fallbackTypeface = fallbackTypeface;
        this.holder = holder;
    }

    @Override
    public final void onFontChanged(Typeface typeface, boolean fromCache) {
        // Once cancelled is set true, both callbacks return without touching the holder, so late
        // results are dropped.
        if (this.cancelled) {
            return;
        }
        // Assumes holder.content is a textscale ContentHolder; any other type fails the cast with
        // ClassCastException.
        ContentHolder contentHolder = (ContentHolder) this.holder.content;
        if (contentHolder.applyTypeface(typeface)) {
            contentHolder.setRefreshing(false);
        }
    }

    @Override
    public final void onIndexChanged(int index) {
        if (this.cancelled) {
            return;
        }
        ContentHolder contentHolder = (ContentHolder) this.holder.content;
        Typeface typeface = this.fallbackTypeface;
        if (contentHolder.applyTypeface(typeface)) {
            contentHolder.setRefreshing(false);
        }
    }
}
