/*
 * Animator update listener that reads the animated Float each frame and applies it to a target
 * chosen by kind. Kind 0 passes it to n on the bottom sheet's i, kind 1 scales a TextView evenly
 * on both axes, and kind 2 turns it into an alpha for a k target's c and d. Kind 3 updates every
 * r4.a_2 in a slider's p list, and any other kind forwards it to a TextInputLayout's z0. Every
 * branch assumes the animator produces Float values.
 */
package app.ui.sheet;

import B1.W_2;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import f2.k;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

import app.utils.h_2;

public final class SheetAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object target;

    public SheetAnimationUpdater(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                h_2 sheetDrawable = ((BottomSheetBehavior) target).i;
                // The behavior's i may be null; the frame is then skipped.
                if (sheetDrawable != null) {
                    sheetDrawable.n(floatValue);
                    return;
                }
                return;
            case 1:
                float scale = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                TextView textView = (TextView) target;
                textView.setScaleX(scale);
                textView.setScaleY(scale);
                return;
            case 2:
                // The cast truncates, so a value of 0.5 gives alpha 127 (from 127.5), while 1.0
                // gives 255.
                int alpha = (int) (((Float) valueAnimator.getAnimatedValue()).floatValue() * 255.0f);
                k fadeTarget = (k) target;
                fadeTarget.c.setAlpha(alpha);
                fadeTarget.d.setAlpha(alpha);
                fadeTarget.s.invalidate();
                return;
            case 3:
                float fraction = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                m4.c_2 slider = (m4.c_2) target;
                Iterator<r4.a_2> it = ((ArrayList<r4.a_2>) slider.p).iterator();
                while (it.hasNext()) {
                    r4.a_2 drawable = it.next();
                    // Each item gets a fixed 1.2 for R and the raw fraction for P and Q; S comes
                    // from M3.a_2.b with 0, 1, 0.19, 1 and the fraction.
                    drawable.R = 1.2f;
                    drawable.P = fraction;
                    drawable.Q = fraction;
                    drawable.S = M3.a_2.b(0.0f, 1.0f, 0.19f, 1.0f, fraction);
                    drawable.invalidateSelf();
                }
                WeakHashMap weakHashMap = W_2.a;
                // A single invalidation after the loop redraws the slider for all updated items on
                // the next animation frame.
                slider.postInvalidateOnAnimation();
                return;
            default:
                TextInputLayout textInputLayout = (TextInputLayout) target;
                textInputLayout.z0.k(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
        }
    }
}
