/*
 * Moves a view along with window-inset animations. b records the view's screen top before the
 * animation, and e measures the new top and translates the view back by the difference. d
 * interpolates that offset toward 0 using the progress of the first animation whose type has bit 8
 * set, and a resets the translation to 0. b must run before e, or the offset is taken from a stale
 * or zero initialTop.
 */
package app.ui.sheet;

import B1.C0_2;
import B1.h0_2;
import B1.q0_2;

import M.t_2;

import android.view.View;

import java.util.List;

public final class SheetInsetsListener extends h0_2 {
    public final int[] screenLocation;
    public int initialTop;
    public final View view;
    public int translationOffset;

    public SheetInsetsListener(View view) {
        super(0);
        this.view = view;
        // Reused buffer for getLocationOnScreen; index 1 holds the y coordinate.
        this.screenLocation = new int[2];
    }

    @Override
    public final void a(q0_2 animation) {
        view.setTranslationY(0.0f);
    }

    @Override
    public final void b() {
        View view = this.view;
        int[] iArr = this.screenLocation;
        view.getLocationOnScreen(iArr);
        initialTop = iArr[1];
    }

    @Override
    public final C0_2 d(C0_2 insets, List list) {
        for (q0_2 animation : (List<q0_2>) list) {
            // Follow the first animation of insets type 8 (IME)
            if ((animation.a.c() & 8) != 0) {
                int offset = this.translationOffset;
                float translation = M3.a_2.c(animation.a.b(), offset, 0);
                this.view.setTranslationY(translation);
                break;
            }
        }
        return insets;
    }

    @Override
    public final t_2 e(t_2 bounds) {
        View view = this.view;
        int[] iArr = this.screenLocation;
        view.getLocationOnScreen(iArr);
        int i = iArr[1];
        int i2 = this.initialTop;
        // Example: a view that started at 1200 and is now at 900 gets an offset of 300, which
        // draws it back at 1200.
        this.translationOffset = i2 - i;
        view.setTranslationY(i2 - i);
        return bounds;
    }
}
