package app.blindspot;

import I4.g_2;

import X.d_2;
import X.p_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Renders the settings dialog at the stored position and size.
 */
public final class DisplayWrapper implements Function2 {
    public final int left;
    public final int top;
    public final int width;
    public final int height;
    public final g_2 content;
    public final Function0 onDismiss;
    public final int flags;

    public DisplayWrapper(int i, int i2, int i3, int i4, g_2 content, Function0 function0, int i5) {
        this.left = i;
        this.top = i2;
        this.width = i3;
        this.height = i4;
        this.content = content;
        this.onDismiss = function0;
        this.flags = i5;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        p_2 composer = (p_2) obj;
        ((Integer) obj2).intValue();
        // Low bit of the flags is set before passing them on.
        PipSettingsDialog.SettingsDialog(this.left, this.top, this.width, this.height, this.content, this.onDismiss, composer, d_2.b0(this.flags | 1));
        return Unit.INSTANCE;
    }
}
