package app.settings;

import android.view.View;

import com.fenvevia.vshow.MainActivity;

/**
 * Runs the wrapped action on every click. The clicked view is ignored, and classId does not change
 * what happens.
 */
public final class RunnableClickListener implements View.OnClickListener {
    public final int classId;
    public final kotlin.jvm.functions.Function0 action;

    public RunnableClickListener(kotlin.jvm.functions.Function0 clickCallback, int i) {
        this.classId = i;
        this.action = clickCallback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.classId) {
            case 1:
                int i = MainActivity.placeholderInt;
                this.action.invoke();
                break;
            default:
                this.action.invoke();
                break;
        }
    }
}
