/*
 * Holds pane, task and name slots for SplitSessionManager.onPaneStateChanged. m stores its
 * argument in value rather than in the result field, sets the top bit of label, and calls
 * onPaneStateChanged again with nulls, zeros and this object.
 */
package app.split;

import app.device.register.TaskInfo;
import java.io.Serializable;

public final class SplitLayoutContinuation extends B4.c_2 {
    public int flags;
    public final SplitSessionManager owner;
    public SplitSessionManager host;
    public OverlayView state;
    public Serializable extra;
    public String name;
    public Object result;
    public Object value;
    public TaskInfo target;
    public int label;

    public SplitLayoutContinuation(SplitSessionManager owner, B4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object m(Object result) {
        this.value = result;
        this.label |= 0x80000000;
        return owner.onPaneStateChanged(null, 0, null, null, null, 0, this);
    }
}
