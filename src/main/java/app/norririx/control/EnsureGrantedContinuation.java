/*
 * Stores the suspended state of GrantSelfHeal.ensureGranted between resumptions: the healer, name,
 * step list, loop index, size, retry count and resume label. invokeSuspend records the result,
 * sets the label's sign bit to mark a resumption and reenters ensureGranted with this frame.
 */
package app.norririx.control;

import java.util.ArrayList;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EnsureGrantedContinuation extends ContinuationImpl {
    public GrantSelfHeal healer;
    public String name;
    public ArrayList steps;
    public int index;
    public int size;
    public int retries;
    public Object result;
    public int label;
    public final GrantSelfHeal owner;

    public EnsureGrantedContinuation(GrantSelfHeal owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return owner.ensureGranted(null, this);
    }
}
