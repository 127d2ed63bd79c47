package app.settings;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.fenvevia.norririx.R;
import com.fenvevia.norririx.split.SplitStageActivity;
import com.fenvevia.vshow.MainActivity;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.function.IntConsumer;

/**
 * Runnable pairing an int with a target whose type classId decides. The int is a scroll offset,
 * generation, state or count, depending on the branch.
 */
public final class DeferredAction implements Runnable {
    public final int classId;
    public final int index;
    public final Object view;

    /**
     * This constructor always selects the generation check (classId 3).
     */
    public DeferredAction(int i, SplitStageActivity splitStageActivity) {
        this.classId = 3;
        this.index = i;
        this.view = splitStageActivity;
    }

    public DeferredAction(Object obj, int i, int i2) {
        this.classId = i2;
        this.view = obj;
        this.index = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.index;
        Object obj = this.view;
        switch (this.classId) {
            case 0:
                int ignored = MainActivity.placeholderInt;
                ((NestedScrollView) obj).scrollTo(0, i);
                break;
            case 1:
                NestedScrollView nestedScrollView = ((MainActivity) obj).settingsScroll;
                // settingsScroll may be null when this runs; then nothing scrolls.
                if (nestedScrollView != null) {
                    nestedScrollView.scrollTo(0, i);
                    break;
                }
                break;
            case 2:
                ((IntConsumer) obj).accept(i);
                break;
            case 3:
                int i2 = i;
                Activity activity = (SplitStageActivity) obj;
                // Finishes only while sessionGeneration still equals the value captured at
                // construction; otherwise the task does nothing.
                if (SplitStageActivity.sessionGeneration == i2) {
                    activity.finish();
                    break;
                }
                break;
            case 4:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) obj;
                View view = (View) sideSheetBehavior.p.get();
                // The referenced view can be gone by run time; then the state change is skipped.
                if (view != null) {
                    sideSheetBehavior.u(view, i, false);
                    break;
                }
                break;
            case 5:
                ((s1.b_2) obj).h(i);
                break;
            default:
                Context context = (Context) obj;
                // The int fills the message's format argument. Any failure while building or
                // showing the toast is swallowed.
                try {
                    Toast.makeText(context, context.getString(R.string.widget_button_no_rules, Integer.valueOf(i)), 0).show();
                    break;
                } catch (Exception unused) {
                    break;
                }
        }
    }
}
