/*
 * Deferred action, run as a Runnable, whose kind picks one of four calls. Kind 0 calls F on a
 * BottomSheetBehavior for a view; kind 1 sets a typeface and style on a TextView; kind 2 calls a
 * on an i_2 target with an Intent; any other kind calls notify on a SystemForegroundService's j
 * field. The general constructor takes kind explicitly, while the two specialized constructors fix
 * kinds 3 and 0 and place target and payload to suit.
 */
package app.ui.sheet;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import u2.i_2;

public final class ActionRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object payload;
    public final int arg;

    public ActionRunnable(int arg, int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.arg = arg;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Target and payload are cast per kind, so a kind that doesn't match the stored objects
        // throws ClassCastException when run.
        switch (this.kind) {
            case 0:
                ((BottomSheetBehavior) this.payload).F((View) this.target, this.arg, false);
                return;
            case 1:
                ((TextView) this.target).setTypeface((Typeface) this.payload, this.arg);
                return;
            case 2:
                ((i_2) this.target).a((Intent) this.payload, this.arg);
                return;
            default:
                ((SystemForegroundService) this.payload).j.notify(this.arg, (Notification) this.target);
                return;
        }
    }

    /**
     * The notification is stored as target and the service as payload, matching the default
     * branch's casts; arg becomes the notify id.
     */
    public ActionRunnable(SystemForegroundService systemForegroundService, int id, Notification notification) {
        this.kind = 3;
        this.payload = systemForegroundService;
        this.arg = id;
        this.target = notification;
    }

    /**
     * The view is stored as target, and arg is passed as F's second argument, with false as the
     * third.
     */
    public ActionRunnable(BottomSheetBehavior bottomSheetBehavior, View view, int state) {
        this.kind = 0;
        this.payload = bottomSheetBehavior;
        this.target = view;
        this.arg = state;
    }
}
