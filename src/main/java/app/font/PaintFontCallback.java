/*
 * Wraps another font callback so a TextPaint is restyled before the wrapped callback hears about a
 * new font. TextAppearance.applyFontAndLoadAsync creates it after styling the paint with a
 * fallback typeface. When the real font arrives, onFontChanged restyles the paint and then
 * forwards, while onIndexChanged only forwards and leaves the fallback in place.
 */
package app.font;

import app.trips.ui.TripScreensKt;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class PaintFontCallback extends TripScreensKt {
    public final Context context;
    public final TripScreensKt delegate;
    public final TextPaint paint;
    public final TextAppearance style;

    public PaintFontCallback(TextAppearance textAppearance, Context context, TextPaint textPaint, TripScreensKt tripScreensKt) {
        this.style = textAppearance;
        this.context = context;
        this.paint = textPaint;
        this.delegate = tripScreensKt;
    }

    @Override
    public final void onFontChanged(Typeface typeface, boolean fromCache) {
        TextPaint textPaint = this.paint;
        // Restyling first means the delegate already sees the paint with the new typeface, size
        // and faked bold or italic.
        this.style.applyTypefaceToPaint(this.context, textPaint, typeface);
        this.delegate.onFontChanged(typeface, fromCache);
    }

    @Override
    public final void onIndexChanged(int index) {
        this.delegate.onIndexChanged(index);
    }
}
