/*
 * Reads a text appearance style into plain fields and applies it to a TextPaint, resolving the
 * typeface in steps. applyToPaint sets colours and shadow and hands the font to
 * applyFontAndLoadAsync. That method uses a font resource if one is available synchronously;
 * otherwise it paints with a family fallback from resolveTypeface while loadTypefaceAsync fetches
 * the resource. The shared state is typeface and fontLoaded: once fontLoaded is true, loadTypeface
 * stops trying and returns whatever typeface is stored, and both StyleFontCallback and the failure
 * paths set it.
 */
package app.font;

import app.trips.ui.TripScreensKt;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

import attrs.AppState;
import styling.ResultUtils;
import textutil.TextUtils2;
import res.ColorOption;
import res.ContentHolder;

public final class TextAppearance {
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public final int textStyle;
    public ColorStateList textColor;
    public final int fontFamilyIndex;
    public final int fontResourceId;
    public final String fontFamilyName;
    public float textSize;
    public boolean fontLoaded = false;
    public Typeface typeface;

    public TextAppearance(Context context, int i) {
        // Attributes are read by position within AppState.TEXT_APPEARANCE_ATTRS, so each index
        // here must match that array's order; missing values get the defaults passed, such as size
        // 0 and family index 1.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(i, AppState.TEXT_APPEARANCE_ATTRS);
        this.textSize = obtainStyledAttributes.getDimension(0, 0.0f);
        this.textColor = ResultUtils.readColorStateList(context, obtainStyledAttributes, 3);
        ResultUtils.readColorStateList(context, obtainStyledAttributes, 4);
        ResultUtils.readColorStateList(context, obtainStyledAttributes, 5);
        this.textStyle = obtainStyledAttributes.getInt(2, 0);
        this.fontFamilyIndex = obtainStyledAttributes.getInt(1, 1);
        int i2 = 12;
        // Index 12 is used for the font when the style sets it, otherwise index 10; the same
        // chosen index feeds both the resource id and the family name.
        if (!obtainStyledAttributes.hasValue(12)) {
            i2 = 10;
        }
        this.fontResourceId = obtainStyledAttributes.getResourceId(i2, 0);
        this.fontFamilyName = obtainStyledAttributes.getString(i2);
        obtainStyledAttributes.getBoolean(14, false);
        this.shadowColor = ResultUtils.readColorStateList(context, obtainStyledAttributes, 6);
        this.shadowDx = obtainStyledAttributes.getFloat(7, 0.0f);
        this.shadowDy = obtainStyledAttributes.getFloat(8, 0.0f);
        this.shadowRadius = obtainStyledAttributes.getFloat(9, 0.0f);
        obtainStyledAttributes.recycle();
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(i, AppState.LETTER_SPACING_ATTRS);
        // Letter spacing comes from a second array; hasLetterSpacing keeps an unset value from
        // overwriting the paint's spacing with 0 in applyTypefaceToPaint.
        this.hasLetterSpacing = obtainStyledAttributes2.hasValue(0);
        this.letterSpacing = obtainStyledAttributes2.getFloat(0, 0.0f);
        obtainStyledAttributes2.recycle();
    }

    /**
     * True only when there is a font resource id, the context is not restricted, and
     * ColorOption.requestFont with no callback returns a typeface right away; that typeface is
     * discarded here.
     */
    public final boolean canLoadFontSync(Context context) {
        Typeface loaded = null;
        int fontResourceId = this.fontResourceId;
        if (fontResourceId != 0) {
            ThreadLocal threadLocalValue = ColorOption.threadLocalValue;
            if (!context.isRestricted()) {
                loaded = ColorOption.requestFont(context, fontResourceId, new TypedValue(), 0, null, false, true);
            }
        }
        return loaded != null;
    }

    public final void applyFontAndLoadAsync(Context context, TextPaint textPaint, TripScreensKt tripScreensKt) {
        // With a font at hand the paint gets the final typeface at once and the callback is never
        // called.
        if (canLoadFontSync(context)) {
            applyTypefaceToPaint(context, textPaint, loadTypeface(context));
        } else {
            // Otherwise the paint is styled immediately with the family fallback so text can be
            // drawn, and PaintFontCallback restyles it if the resource arrives.
            resolveTypeface();
            applyTypefaceToPaint(context, textPaint, this.typeface);
            loadTypefaceAsync(context, new PaintFontCallback(this, context, textPaint, tripScreensKt));
        }
    }

    public final void applyTypefaceToPaint(Context context, TextPaint textPaint, Typeface typeface) {
        // A non-null result from TextUtils2 for the current configuration replaces the given
        // typeface; null keeps the original.
        Typeface adjusted = TextUtils2.typefaceForConfiguration(context.getResources().getConfiguration(), typeface);
        if (adjusted != null) {
            typeface = adjusted;
        }
        textPaint.setTypeface(typeface);
        // Simulate the styles the typeface itself does not provide
        int i = this.textStyle & (~typeface.getStyle());
        // Example: textStyle 3 (bold italic) with a typeface whose style is 1 (bold) gives 3 & ~1
        // = 2, so only the skew is faked.
        textPaint.setFakeBoldText((i & 1) != 0);
        // -0.25 is the horizontal skew used to fake italics; zero clears any skew left over from
        // an earlier style.
        textPaint.setTextSkewX((i & 2) != 0 ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }

    /**
     * Font first, then colours: text and shadow colours are picked for the paint's drawableState,
     * falling back to each list's default colour.
     */
    public final void applyToPaint(Context context, TextPaint textPaint, TripScreensKt tripScreensKt) {
        int i;
        applyFontAndLoadAsync(context, textPaint, tripScreensKt);
        ColorStateList colorStateList = this.textColor;
        if (colorStateList != null) {
            textPaint.setColor(colorStateList.getColorForState(textPaint.drawableState, colorStateList.getDefaultColor()));
        } else {
            // No text colour in the style means opaque black.
            textPaint.setColor(0xFF000000);
        }
        ColorStateList colorStateList2 = this.shadowColor;
        if (colorStateList2 != null) {
            i = colorStateList2.getColorForState(textPaint.drawableState, colorStateList2.getDefaultColor());
        } else {
            // Without a shadow colour the shadow layer is still set, with colour 0, which is fully
            // transparent.
            i = 0;
        }
        float f = this.shadowDx;
        float f2 = this.shadowDy;
        float f3 = this.shadowRadius;
        textPaint.setShadowLayer(f3, f, f2, i);
    }

    /**
     * Fills typeface only while it is still null, first from the family name and then from
     * fontFamilyIndex; a typeface already stored is left untouched.
     */
    public final void resolveTypeface() {
        Typeface current = this.typeface;
        int textStyle = this.textStyle;
        if (current == null) {
            String fontFamilyName = this.fontFamilyName;
            if (fontFamilyName != null) {
                this.typeface = Typeface.create(fontFamilyName, textStyle);
            }
        }
        if (this.typeface == null) {
            int i2 = this.fontFamilyIndex;
            // Index 1 maps to sans serif, 2 to serif, 3 to monospace and any other value to the
            // default typeface; the constructor default 1 yields SANS_SERIF.
            if (i2 != 1) {
                if (i2 != 2) {
                    if (i2 != 3) {
                        this.typeface = Typeface.DEFAULT;
                    } else {
                        this.typeface = Typeface.MONOSPACE;
                    }
                } else {
                    this.typeface = Typeface.SERIF;
                }
            } else {
                this.typeface = Typeface.SANS_SERIF;
            }
            // The style is applied here only on the family-index path; a typeface created from
            // fontFamilyName already got it at creation.
            this.typeface = Typeface.create(this.typeface, textStyle);
        }
    }

    /**
     * Loads the font resource synchronously once and caches the result in typeface.
     */
    public final Typeface loadTypeface(Context context) {
        int i = this.fontResourceId;
        // After any earlier attempt, successful or not, the stored typeface is returned without
        // touching resources.
        if (this.fontLoaded) {
            return this.typeface;
        }
        if (!context.isRestricted()) {
            try {
                Typeface loaded = ColorOption.loadFontFromResource(context, i);
                // A null result is stored too, leaving resolveTypeface below to supply the family
                // fallback.
                this.typeface = loaded;
                if (loaded != null) {
                    this.typeface = Typeface.create(loaded, this.textStyle);
                }
            } catch (Exception e) {
                // falls back to the family defaults below
            }
        }
        resolveTypeface();
        // Setting the flag even when loading failed stops a new attempt on every call.
        this.fontLoaded = true;
        return this.typeface;
    }

    /**
     * Delivers a typeface to the callback, immediately when one can be had without waiting and
     * otherwise through StyleFontCallback.
     */
    public final void loadTypefaceAsync(Context context, TripScreensKt tripScreensKt) {
        if (canLoadFontSync(context)) {
            loadTypeface(context);
        } else if (this.typeface == null) {
            resolveTypeface();
        }
        // No font resource means nothing to wait for, so the resolved family typeface counts as
        // final.
        if (this.fontResourceId == 0) {
            this.fontLoaded = true;
        }
        if (this.fontLoaded) {
            // The immediate path passes true as the second argument, while StyleFontCallback
            // passes false for a font that arrived later.
            tripScreensKt.onFontChanged(this.typeface, true);
            return;
        }
        try {
            ContentHolder fontCallback = new StyleFontCallback(this, tripScreensKt);
            ThreadLocal threadLocalValue = ColorOption.threadLocalValue;
            if (context.isRestricted()) {
                // A restricted context is never asked for the font; the request is failed at once
                // with code -4.
                fontCallback.postFailure(-4);
            } else {
                ColorOption.requestFont(context, this.fontResourceId, new TypedValue(), 0, fontCallback, false, false);
            }
        } catch (Resources.NotFoundException e) {
            // A missing resource and any other error both end loading, so loadTypeface won't
            // retry, and report codes 1 and -3 respectively through onIndexChanged.
            this.fontLoaded = true;
            tripScreensKt.onIndexChanged(1);
        } catch (Exception e2) {
            this.fontLoaded = true;
            tripScreensKt.onIndexChanged(-3);
        }
    }
}
