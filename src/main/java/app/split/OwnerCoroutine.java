/*
 * Keeps a controller reference for SplitOverlayController.hideAfterIdle; m stores its argument,
 * sets label's sign bit and re-enters that static method with the owner and this object.
 */
package app.split;

public final class OwnerCoroutine extends B4.c_2 {
    public SplitOverlayController controller;

    public Object result;
    public int label;
    public final SplitOverlayController owner;

    public OwnerCoroutine(SplitOverlayController splitOverlayController, B4.c_2 continuation) {
        super(continuation);
        this.owner = splitOverlayController;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return SplitOverlayController.hideAfterIdle(this.owner, this);
    }
}
