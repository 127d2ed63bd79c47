/*
 * Pushes a list into the owning controller's pill window options; h makes a fresh copy with the
 * same owner and list, and invoke runs that copy.
 */
package app.split;

import java.util.List;

public final class SaveListCoroutine extends B4.i_2 implements I4.e_2 {

    public final List items;
    public final SplitOverlayController owner;

    public SaveListCoroutine(SplitOverlayController splitOverlayController, List list, z4.c_2 continuation) {
        super(2, continuation);
        this.owner = splitOverlayController;
        this.items = list;
    }

    @Override
    public final z4.c_2 h(Object obj, z4.c_2 continuation) {
        return new SaveListCoroutine(this.owner, this.items, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // invoke never reuses this object; each call gets its own copy from h.
        return ((SaveListCoroutine) h((R4.z_2) obj, (z4.c_2) continuation)).m(v4.o_2.a);
    }

    @Override
    public final Object m(Object obj) {
        v4.o_2 unit;
        Y3.a_2.F0(obj);
        PillWindow pillWindow = this.owner.pillController;
        // With no pillController the list is dropped and m returns null instead of v4.o_2.a.
        if (pillWindow != null) {
            pillWindow.options.setValue(this.items);
            unit = v4.o_2.a;
        } else {
            unit = null;
        }
        return unit;
    }
}
