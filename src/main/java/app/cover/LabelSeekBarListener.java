/*
 * Seek bar listener that copies user-driven progress into a text label and forwards the raw
 * progress to onValueChanged. The start and stop tracking callbacks do nothing.
 */
package app.cover;

import android.widget.SeekBar;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

public final class LabelSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView label;
    public final Function1 onValueChanged;

    public LabelSeekBarListener(TextView textView, Function1 onValueChanged) {
        this.label = textView;
        this.onValueChanged = onValueChanged;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code (fromUser false) neither relabel the bar nor notify, so setting the
        // bar from stored values does not call back into onValueChanged.
        if (fromUser) {
            String text;
            // Progress 0 or below shows "自适应" instead of a size, but the raw value is still passed
            // on. For example, 24 shows "24 dp".
            if (progress <= 0) {
                text = "自适应";
            } else {
                text = progress + " dp";
            }
            this.label.setText(text);
            this.onValueChanged.invoke(Integer.valueOf(progress));
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
