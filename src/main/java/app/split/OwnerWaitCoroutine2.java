/*
 * Holds only result and label for SplitOverlayController.collectSessionFlow; m stores its argument
 * and marks label before re-entering it.
 */
package app.split;

public final class OwnerWaitCoroutine2 extends B4.c_2 {
    public Object result;
    public int label;
    public final SplitOverlayController owner;

    public OwnerWaitCoroutine2(SplitOverlayController splitOverlayController, B4.c_2 continuation) {
        super(continuation);
        this.owner = splitOverlayController;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // Repeating the OR leaves label unchanged; label 5 becomes -2147483643 either way.
        this.label |= Integer.MIN_VALUE;
        // The return value of collectSessionFlow is passed back to the caller.
        return SplitOverlayController.collectSessionFlow(this.owner, this);
    }
}
