/*
 * Touch handler for the color picker, with the area chosen by kind: 0 is the saturation/value pad,
 * and any other kind is the hue strip. Each event scales the touch position by size, writes the
 * result into the shared ColorPickerState, repaints the gradient and reports the new color through
 * onColorChanged, which must already be set.
 */
package app.cover;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import kotlin.ranges.RangesKt;

public final class ColorPickerTouchListener implements View.OnTouchListener {
    public final int kind;
    public final ColorPickerState colorState;
    public final int size;

    public ColorPickerTouchListener(ColorPickerState colorPickerState, int size, int kind) {
        this.kind = kind;
        this.colorState = colorPickerState;
        this.size = size;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ColorPickerState colorPickerState = this.colorState;
        switch (this.kind) {
            case 0:
                // x/size gives saturation and 1 - y/size gives value, so the top edge is
                // brightest. For example, size 200 and a touch at (50, 150) give saturation 0.25
                // and value 0.25.
                colorPickerState.saturation = RangesKt.coerceIn(motionEvent.getX() / this.size, 0.0f, 1.0f);
                colorPickerState.value = RangesKt.coerceIn(1.0f - (motionEvent.getY() / this.size), 0.0f, 1.0f);
                colorPickerState.updateGradient();
                colorPickerState.onColorChanged.invoke(Color.HSVToColor(new float[]{colorPickerState.hue, colorPickerState.saturation, colorPickerState.value}));
                return true;
            default:
                // Maps x across the strip to hue 0–359. For example, size 360 and x 90 give hue
                // 90. The cap at 359 keeps the right edge from reaching 360, which is the same hue
                // as 0.
                colorPickerState.hue = RangesKt.coerceIn((motionEvent.getX() / this.size) * 360.0f, 0.0f, 359.0f);
                colorPickerState.updateGradient();
                colorPickerState.onColorChanged.invoke(Color.HSVToColor(new float[]{colorPickerState.hue, colorPickerState.saturation, colorPickerState.value}));
                return true;
        }
    }
}
