/*
 * Schedules at most one pending settle for a bottom sheet (kind 0) or a side sheet (kind 1).
 * postSettle records the requested state and posts the kind-specific runnable onto the sheet's
 * view only when none is pending. Calls made before that runnable runs just overwrite targetState,
 * so the last request wins. scheduled is set to true here and blocks further posts until something
 * resets it.
 */
package app.ui.sheet;

import B1.W_2;

import android.view.View;

import app.dispatch.DispatchTask;
import app.settings.TaskRunnable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

public final class SheetSettleRunner {

    public final o1.b_2 behavior;
    public final Runnable settleRunnable;
    public int targetState;
    public boolean scheduled;
    public final int kind;

    public SheetSettleRunner(BottomSheetBehavior bottomSheetBehavior) {
        this.kind = 0;
        this.behavior = bottomSheetBehavior;
        // Each kind gets its own runnable class, built with this runner and a fixed code;
        // postSettle casts it back according to kind.
        this.settleRunnable = new DispatchTask(this, 9);
    }

    public SheetSettleRunner(SideSheetBehavior sideSheetBehavior) {
        this.kind = 1;
        this.behavior = sideSheetBehavior;
        this.settleRunnable = new TaskRunnable(this, 21);
    }

    public final void postSettle(int state) {
        Runnable runnable = this.settleRunnable;
        o1.b_2 sheetBehavior = this.behavior;
        switch (this.kind) {
            case 0:
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) sheetBehavior;
                Reference reference = bottomSheetBehavior.U;
                // Nothing is recorded or posted while the sheet's view reference is unset or
                // cleared.
                if (reference != null && reference.get() != null) {
                    this.targetState = state;
                    // Example: postSettle(3) followed by postSettle(4) before the runnable runs
                    // posts once and leaves targetState at 4.
                    if (!this.scheduled) {
                        View view = (View) bottomSheetBehavior.U.get();
                        DispatchTask task = (DispatchTask) runnable;
                        WeakHashMap weakHashMap = W_2.a;
                        view.postOnAnimation(task);
                        this.scheduled = true;
                    }
                }
                return;
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sheetBehavior;
                Reference reference2 = sideSheetBehavior.p;
                if (reference2 != null && reference2.get() != null) {
                    this.targetState = state;
                    if (!this.scheduled) {
                        View view2 = (View) sideSheetBehavior.p.get();
                        TaskRunnable task2 = (TaskRunnable) runnable;
                        WeakHashMap weakHashMap2 = W_2.a;
                        view2.postOnAnimation(task2);
                        this.scheduled = true;
                    }
                }
                return;
        }
    }
}
