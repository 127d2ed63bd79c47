package app.settings;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.fenvevia.vshow.MainActivity;

/**
 * Forwards a picked color to the wrapped callback, then repaints the view's background with the
 * same color. Both classId branches do the same work.
 */
public final class BackgroundColorCallback implements kotlin.jvm.functions.Function1 {
    public final int classId;
    public final kotlin.jvm.functions.Function1 callback;
    public final View view;

    public BackgroundColorCallback(kotlin.jvm.functions.Function1 oneArgFunction, View view, int i) {
        this.classId = i;
        this.callback = oneArgFunction;
        this.view = view;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.classId) {
            case 0:
                int intValue = ((Integer) obj).intValue();
                this.callback.invoke(Integer.valueOf(intValue));
                Drawable background = this.view.getBackground();
                GradientDrawable gradientDrawable = background instanceof GradientDrawable ? (GradientDrawable) background : null;
                // Only a GradientDrawable background is recolored; any other background, or none,
                // stays unchanged, though the callback has already run.
                if (gradientDrawable != null) {
                    gradientDrawable.setColor(intValue);
                }
                return unit;
            default:
                int intValue2 = ((Integer) obj).intValue();
                int i = MainActivity.placeholderInt;
                this.callback.invoke(Integer.valueOf(intValue2));
                Drawable background2 = this.view.getBackground();
                GradientDrawable gradientDrawable2 = background2 instanceof GradientDrawable ? (GradientDrawable) background2 : null;
                if (gradientDrawable2 != null) {
                    gradientDrawable2.setColor(intValue2);
                }
                return unit;
        }
    }
}
