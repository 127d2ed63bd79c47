/*
 * Resumable holder for the static BodyControlService.checkLimit. m keeps the incoming value and
 * calls checkLimit with the owner, three zeros and itself.
 */
package app.device.register;

import B4.c_2;

public final class ZeroContinuation extends c_2 {
   public int label;
   public Object result;
   public final BodyControlService owner;

   public ZeroContinuation(BodyControlService owner, c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object m(Object result) {
      this.result = result;
      // OR-ing in the sign bit keeps the low bits, so label 6 becomes -2147483642.
      this.label |= Integer.MIN_VALUE;
      return BodyControlService.checkLimit(this.owner, 0, 0, 0, this);
   }
}
