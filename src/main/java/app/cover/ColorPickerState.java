/*
 * Keeps the current hue, saturation and value of an HSV color picker, plus the gradient panel and
 * preview views it paints. setColor turns an ARGB int into HSV, stores it, repaints the panel for
 * the new hue and recolors the preview's GradientDrawable. The touch listeners write these fields
 * directly and then call updateGradient.
 */
package app.cover;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import kotlin.ranges.RangesKt;
import kotlin.jvm.functions.Function1;

public final class ColorPickerState {
    public float hue;
    public float saturation;
    public float value;
    public View colorPreview;
    public View gradientView;
    public Function1 onColorChanged;

    public final void updateGradient() {
        View view = this.gradientView;
        if (view == null) {
            return;
        }
        // The horizontal layer runs from -1 (opaque white) to the fully saturated, full-brightness
        // color of the current hue.
        GradientDrawable hueGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-1, Color.HSVToColor(new float[]{this.hue, 1.0f, 1.0f})});
        // The vertical layer runs from 0 (transparent) down to -16777216 (opaque black) and is
        // stacked on top, so the panel darkens toward the bottom.
        GradientDrawable vibrancyGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, -16777216});
        View view2 = this.gradientView;
        if (view2 != null) {
            view2.setBackground(new LayerDrawable(new GradientDrawable[]{hueGradient, vibrancyGradient}));
        }
    }

    public final void setColor(int newColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(newColor, hsv);
        // Below 5% saturation the hue is reset to 0, so near-gray colors don't move the hue
        // gradient.
        if (hsv[1] < 0.05f) {
            hsv[0] = 0.0f;
        }
        this.hue = hsv[0];
        // Saturation and value are clamped to [0.2, 1] here, while the touch path allows [0, 1].
        // For example, black (value 0) is stored as value 0.2, but the preview still gets the
        // unclamped newColor.
        this.saturation = RangesKt.coerceIn(hsv[1], 0.2f, 1.0f);
        this.value = RangesKt.coerceIn(hsv[2], 0.2f, 1.0f);
        updateGradient();
        View view2 = this.colorPreview;
        if (view2 != null) {
            Drawable background2 = view2.getBackground();
            GradientDrawable background = background2 instanceof GradientDrawable ? (GradientDrawable) background2 : null;
            if (background != null) {
                background.setColor(newColor);
            }
        }
    }
}
