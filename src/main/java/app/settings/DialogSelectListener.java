package app.settings;

import android.content.DialogInterface;

import com.fenvevia.vshow.MainActivity;

/**
 * Dialog button listener that passes the value fixed at construction, not the clicked button
 * index, to the callback. The callback must be an InsulinCorrection or the cast fails.
 */
public final class DialogSelectListener implements DialogInterface.OnClickListener {
    public final int classId;
    public final kotlin.jvm.functions.Function1 callback;
    public final int value;

    public DialogSelectListener(int i, kotlin.jvm.functions.Function1 oneArgFunction, int i2) {
        this.classId = i2;
        this.callback = oneArgFunction;
        this.value = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.classId) {
            case 0:
                ((ColorBackgroundUpdater) this.callback).invoke(Integer.valueOf(this.value));
                break;
            default:
                int i1 = MainActivity.placeholderInt;
                ((ColorBackgroundUpdater) this.callback).invoke(Integer.valueOf(this.value));
                break;
        }
    }
}
