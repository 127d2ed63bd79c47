/*
 * Holds only result and label for SplitOverlayController.waitForSessionReady; m stores its
 * argument and marks label before re-entering it.
 */
package app.split;

public final class OwnerWaitCoroutine extends B4.c_2 {
    public Object result;
    public int label;
    public final SplitOverlayController owner;

    public OwnerWaitCoroutine(SplitOverlayController splitOverlayController, B4.c_2 continuation) {
        super(continuation);
        this.owner = splitOverlayController;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // The OR keeps the low bits: label 2 becomes -2147483646.
        this.label |= Integer.MIN_VALUE;
        // The return value of waitForSessionReady is passed back to the caller.
        return SplitOverlayController.waitForSessionReady(this.owner, this);
    }
}
