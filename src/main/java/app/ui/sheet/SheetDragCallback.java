/*
 * Drag callback shared by bottom sheets (kind 0) and side sheets (in most overrides, any other
 * kind); each override casts the stored behavior according to kind. V decides whether a touched
 * view may be captured. l and m clamp the position on the free axis and return the current
 * coordinate on the fixed axis. K passes position changes to the behavior, L picks a state to hand
 * back when the view is released, and J reacts only to the value 1. A kind that doesn't match the
 * behavior's class throws ClassCastException.
 */
package app.ui.sheet;

import H2.B_2;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;

public final class SheetDragCallback extends B_2 {

    public final int kind;
    public final o1.b_2 behavior;

    public SheetDragCallback(o1.b_2 behavior, int kind) {
        this.kind = kind;
        this.behavior = behavior;
    }

    @Override // H2.B_2
    public int A(View view) {
        // Only kind 1 overrides here, returning sideSheet.l plus o; kind 0 and all other kinds use
        // the superclass value.
        switch (this.kind) {
            case 1:
                SideSheetBehavior sideSheet = (SideSheetBehavior) this.behavior;
                return sideSheet.l + sideSheet.o;
            default:
                return super.A(view);
        }
    }

    @Override // H2.B_2
    public int B() {
        switch (this.kind) {
            case 0:
                BottomSheetBehavior bottomSheet = (BottomSheetBehavior) this.behavior;
                return bottomSheet.I ? bottomSheet.T : bottomSheet.G;
            default:
                return super.B();
        }
    }

    @Override // H2.B_2
    public final void J(int i) {
        switch (this.kind) {
            case 0:
                // Only the value 1 matters: a bottom sheet gets D(1) when its K flag is set, a
                // side sheet gets s(1) when its g flag is set, and all other values do nothing.
                if (i == 1) {
                    BottomSheetBehavior bottomSheet = (BottomSheetBehavior) this.behavior;
                    if (bottomSheet.K) {
                        bottomSheet.D(1);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            default:
                if (i == 1) {
                    SideSheetBehavior sideSheet = (SideSheetBehavior) this.behavior;
                    if (sideSheet.g) {
                        sideSheet.s(1);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override // H2.B_2
    public final void K(View view, int left, int top) {
        switch (this.kind) {
            case 0:
                ((BottomSheetBehavior) this.behavior).v(top);
                return;
            default:
                SideSheetBehavior sideSheet = (SideSheetBehavior) this.behavior;
                Reference reference = sideSheet.q;
                // q may be unset or its view collected; the margin update is then skipped.
                View view2 = reference != null ? (View) reference.get() : null;
                if (view2 != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view2.getLayoutParams();
                    if (layoutParams != null) {
                        sideSheet.a.g0(layoutParams, view.getLeft(), view.getRight());
                        view2.setLayoutParams(layoutParams);
                    }
                }
                // When u is empty the method returns before m(left) is called.
                Set set = sideSheet.u;
                if (set.isEmpty()) {
                    return;
                }
                sideSheet.a.m(left);
                Iterator it2 = set.iterator();
                if (!it2.hasNext()) {
                    return;
                }
                it2.next().getClass();
                throw new ClassCastException();
        }
    }

    @Override // H2.B_2
    public final void L(View view, float xVelocity, float yVelocity) {
        switch (this.kind) {
            case 0:
                // Starts at 6 and changes only in branches that pick 3, 4 or 5.
                int targetState = 6;
                BottomSheetBehavior bottomSheet = (BottomSheetBehavior) this.behavior;
                // Upward release (negative y velocity): with b set the result is 3; without b it
                // is 3 only if the top is at or above E, otherwise it stays 6.
                if (!(yVelocity < 0.0f)) {
                    if (bottomSheet.I && bottomSheet.E(view, yVelocity)) {
                        if (!(Math.abs(xVelocity) < Math.abs(yVelocity)) || !(yVelocity > bottomSheet.d)) {
                            int top = view.getTop();
                            int limit = bottomSheet.T;
                            if (top <= (bottomSheet.y() + limit) / 2) {
                                if (bottomSheet.b || Math.abs(view.getTop() - bottomSheet.y()) < Math.abs(view.getTop() - bottomSheet.E)) {
                                    targetState = 3;
                                }
                            } else {
                                targetState = 5;
                            }
                        } else {
                            targetState = 5;
                        }
                    } else if (yVelocity != 0.0f && !(Math.abs(xVelocity) > Math.abs(yVelocity))) {
                        int top2 = view.getTop();
                        if (bottomSheet.b || Math.abs(top2 - bottomSheet.E) >= Math.abs(top2 - bottomSheet.G)) {
                            targetState = 4;
                        }
                    } else {
                        // Zero or mostly horizontal velocity: position alone decides.
                        int top3 = view.getTop();
                        if (bottomSheet.b) {
                            // With b set, the top goes to whichever of D and G is nearer: 3 for D
                            // and 4 for G, with ties giving 4.
                            targetState = Math.abs(top3 - bottomSheet.D) < Math.abs(top3 - bottomSheet.G) ? 3 : 4;
                        } else {
                            int threshold = bottomSheet.E;
                            // Without b: above E the result is 3 if top is less than its distance
                            // to G; at or below E it is 4 when at least as close to G as to E,
                            // otherwise 6. Example with E=500 and G=1500: top 300 gives 3 (300 <
                            // 1200), and top 1100 gives 4 (600 >= 400).
                            if (top3 < threshold) {
                                if (top3 < Math.abs(top3 - bottomSheet.G)) {
                                    targetState = 3;
                                }
                            } else if (Math.abs(top3 - threshold) >= Math.abs(top3 - bottomSheet.G)) {
                                targetState = 4;
                            }
                        }
                    }
                } else if (!bottomSheet.b) {
                    int top4 = view.getTop();
                    System.currentTimeMillis();
                    if (top4 <= bottomSheet.E) {
                        targetState = 3;
                    }
                } else {
                    targetState = 3;
                }
                // The chosen state is handed to F with true as the third argument, unlike the
                // false used by ActionRunnable.
                bottomSheet.F(view, targetState, true);
                return;
            default:
                SideSheetBehavior sideSheet = (SideSheetBehavior) this.behavior;
                // When a.L accepts the x velocity, the state stays 3.
                boolean towardsExpanded = sideSheet.a.L(xVelocity);
                int sideState = 3;
                if (!towardsExpanded) {
                    // If d0 accepts the release, the result is 5 when Q on both velocities or O on
                    // the view is true, otherwise 3.
                    if (sideSheet.a.d0(view, xVelocity)) {
                        if (sideSheet.a.Q(xVelocity, yVelocity) || sideSheet.a.O(view)) {
                            sideState = 5;
                        }
                    } else if (xVelocity == 0.0f || !(Math.abs(xVelocity) > Math.abs(yVelocity))) {
                        int left = view.getLeft();
                        if (Math.abs(left - sideSheet.a.z()) >= Math.abs(left - sideSheet.a.A())) {
                            sideState = 5;
                        }
                    } else {
                        sideState = 5;
                    }
                }
                sideSheet.u(view, sideState, true);
                return;
        }
    }

    @Override // H2.B_2
    public final boolean V(View view, int pointerId) {
        View view2 = null;
        switch (this.kind) {
            case 0:
                BottomSheetBehavior bottomSheet = (BottomSheetBehavior) this.behavior;
                int state = bottomSheet.L;
                // Bottom sheets refuse capture while in state 1 or while a0 is set.
                if (state == 1 || bottomSheet.a0) {
                    return false;
                }
                // In state 3 with the pointer matching Y, capture is refused when the view held in
                // V can still scroll upward.
                if (state == 3 && bottomSheet.Y == pointerId) {
                    Reference reference = bottomSheet.V;
                    if (reference != null) {
                        view2 = (View) reference.get();
                    }
                    if (view2 != null && view2.canScrollVertically(-1)) {
                        return false;
                    }
                }
                System.currentTimeMillis();
                Reference reference2 = bottomSheet.U;
                // Capture succeeds only when the touched view is the one held in U; an unset or
                // cleared reference gives false.
                return (reference2 == null || reference2.get() != view) ? false : true;
            default:
                SideSheetBehavior sideSheet = (SideSheetBehavior) this.behavior;
                int sideState = sideSheet.h;
                // Side sheets refuse capture in state 1 and otherwise match the touched view
                // against p.
                if (sideState == 1) {
                    return false;
                }
                Reference reference3 = sideSheet.p;
                return (reference3 == null || reference3.get() != view) ? false : true;
        }
    }

    @Override // H2.B_2
    public final int l(View view, int i) {
        switch (this.kind) {
            case 0:
                // Bottom sheets return their current left, so the horizontal position never
                // changes.
                return view.getLeft();
            default:
                SideSheetBehavior sideSheet = (SideSheetBehavior) this.behavior;
                // Side sheets pass i, a.D() and a.C() to Y1.c_2.V.
                return Y1.c_2.V(i, sideSheet.a.D(), sideSheet.a.C());
        }
    }

    @Override // H2.B_2
    public final int m(View view, int i) {
        switch (this.kind) {
            case 0:
                // The vertical position goes through the same V with y() and B() as bounds, so
                // B()'s choice between T and G also limits the drag.
                return Y1.c_2.V(i, ((BottomSheetBehavior) this.behavior).y(), B());
            default:
                // Side sheets return their current top, so the vertical position never changes.
                return view.getTop();
        }
    }
}
