/*
 * Receives the outcome of a font resource request made by TextAppearance.loadTypefaceAsync and
 * records it on that TextAppearance before notifying the caller's callback.
 */
package app.font;

import app.trips.ui.TripScreensKt;
import res.ContentHolder;

import android.graphics.Typeface;

public final class StyleFontCallback extends ContentHolder {
    public final TextAppearance style;
    public final TripScreensKt callback;

    public StyleFontCallback(TextAppearance textAppearance, TripScreensKt tripScreensKt) {
        this.style = textAppearance;
        this.callback = tripScreensKt;
    }

    @Override // res.ContentHolder
    public final void onFailed(int i) {
        // Marking the style loaded even on failure makes later loadTypeface calls return the
        // current typeface instead of retrying; the failure code is forwarded unchanged.
        this.style.fontLoaded = true;
        this.callback.onIndexChanged(i);
    }

    @Override // res.ContentHolder
    public final void onFontRetrieved(Typeface loadedTypeface) {
        TextAppearance textAppearance = this.style;
        // The requested textStyle is applied to the raw loaded typeface, so a bold style picks the
        // bold variant where the family has one.
        textAppearance.typeface = Typeface.create(loadedTypeface, textAppearance.textStyle);
        textAppearance.fontLoaded = true;
        Typeface typeface = textAppearance.typeface;
        this.callback.onFontChanged(typeface, false);
    }
}
