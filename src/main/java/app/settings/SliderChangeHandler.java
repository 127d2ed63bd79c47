package app.settings;

import android.widget.TextView;

import com.fenvevia.vshow.MainActivity;

public final class SliderChangeHandler {
    public final int classId;
    public final kotlin.jvm.functions.Function1 formatter;
    public final TextView label;
    public final kotlin.jvm.functions.Function1 onChange;

    public SliderChangeHandler(kotlin.jvm.functions.Function1 oneArgFunction, TextView textView, kotlin.jvm.functions.Function1 oneArgFunction2, int i) {
        this.classId = i;
        this.onChange = oneArgFunction;
        this.label = textView;
        this.formatter = oneArgFunction2;
    }

    /**
     * Sends the value to onChange first, then shows formatter's text for the same value in label.
     * The formatter must return a CharSequence or the cast fails.
     */
    public final void update(com.google.android.material.slider.Slider sliderView, float f) {
        com.google.android.material.slider.Slider slider = sliderView;
        switch (this.classId) {
            case 0:
                this.onChange.invoke(Float.valueOf(f));
                this.label.setText((CharSequence) this.formatter.invoke(Float.valueOf(f)));
                return;
            default:
                int i = MainActivity.placeholderInt;
                this.onChange.invoke(Float.valueOf(f));
                this.label.setText((CharSequence) this.formatter.invoke(Float.valueOf(f)));
                return;
        }
    }
}
