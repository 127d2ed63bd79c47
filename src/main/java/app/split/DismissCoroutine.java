/*
 * Hides the owning controller's pill window; h makes a fresh copy bound to the same owner and
 * invoke runs that copy.
 */
package app.split;

public final class DismissCoroutine extends B4.i_2 implements I4.e_2 {

    public final SplitOverlayController owner;

    public DismissCoroutine(SplitOverlayController splitOverlayController, z4.c_2 continuation) {
        super(2, continuation);
        this.owner = splitOverlayController;
    }

    @Override
    public final z4.c_2 h(Object obj, z4.c_2 continuation) {
        return new DismissCoroutine(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // Each invoke builds a new object through h, so separate runs never share this object.
        return ((DismissCoroutine) h((R4.z_2) obj, (z4.c_2) continuation)).m(v4.o_2.a);
    }

    @Override
    public final Object m(Object obj) {
        v4.o_2 unit;
        Y3.a_2.F0(obj);
        // If pillController is null nothing is hidden and m returns null instead of v4.o_2.a.
        PillWindow pillWindow = this.owner.pillController;
        if (pillWindow != null) {
            pillWindow.setVisible(false);
            unit = v4.o_2.a;
        } else {
            unit = null;
        }
        return unit;
    }
}
