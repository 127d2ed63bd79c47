/*
 * Holds only result and label; m stores its argument, sets label's sign bit and returns
 * owner.showBackdrop(this).
 */
package app.split;

public final class OwnerCheckCoroutine extends B4.c_2 {

    public Object result;
    public int label;
    public final SplitOverlayController owner;

    public OwnerCheckCoroutine(SplitOverlayController splitOverlayController, B4.c_2 continuation) {
        super(continuation);
        this.owner = splitOverlayController;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.showBackdrop(this);
    }
}
