/*
 * Animates a TextView's scaleX across scene transitions. Both capture methods store getScaleX
 * under one shared key. createAnimator reads those values back, defaults a missing one to 1.0, and
 * builds a ValueAnimator only when the start and end values differ. Each frame is handed to a
 * SheetAnimationUpdater built with the end TextView and 1.
 */
package transition.textscale;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

import app.ui.sheet.SheetAnimationUpdater;

import java.util.Map;

public final class TextScaleTransition extends Transition {
    @Override // androidx.transition.Transition
    public final void captureStartValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // The key uses Transition's "package:name:property" naming. It must match the key used
            // in captureEndValues, because createAnimator looks up only this key.
            transitionValues.values.put("android:textscale:scale", Float.valueOf(textView.getScaleX()));
        }
    }

    @Override // androidx.transition.Transition
    public final void captureEndValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            transitionValues.values.put("android:textscale:scale", Float.valueOf(textView.getScaleX()));
        }
    }

    @Override // androidx.transition.Transition
    public final Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        ValueAnimator animator = null;
        // Returning null when either side is missing or is not a TextView tells the framework not
        // to animate this view.
        if (startValues != null && endValues != null && (startValues.view instanceof TextView)) {
            View endView = endValues.view;
            if (endView instanceof TextView) {
                TextView textView = (TextView) endView;
                Map startMap = startValues.values;
                Map endMap = endValues.values;
                // Example: with no start entry and an end of 1.2, the animation runs from 1.0 to
                // 1.2. If both sides are 1.0, no animator is created.
                float startScale = startMap.get("android:textscale:scale") != null ? ((Float) startMap.get("android:textscale:scale")).floatValue() : 1.0f;
                float endScale = endMap.get("android:textscale:scale") != null ? ((Float) endMap.get("android:textscale:scale")).floatValue() : 1.0f;
                if (startScale != endScale) {
                    animator = ValueAnimator.ofFloat(new float[]{startScale, endScale});
                    animator.addUpdateListener(new SheetAnimationUpdater(textView, 1));
                }
            }
        }
        return animator;
    }
}
