/*
 * Keeps a manager, a task and two untyped slots for evaluateSplit on the manager; m re-enters
 * evaluateSplit with this object.
 */
package app.split;

import app.device.register.TaskInfo;

public final class RelaunchCoroutine extends B4.c_2 {
    public SplitSessionManager session;
    public Object first;
    public Object second;
    public TaskInfo task;

    public Object result;
    public int label;
    public final SplitSessionManager manager;

    public RelaunchCoroutine(SplitSessionManager splitSessionManager, B4.c_2 continuation) {
        super(continuation);
        this.manager = splitSessionManager;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // label 1 becomes -2147483647; the low bits survive the OR.
        this.label |= Integer.MIN_VALUE;
        return this.manager.evaluateSplit(this);
    }
}
