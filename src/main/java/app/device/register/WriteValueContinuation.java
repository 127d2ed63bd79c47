/*
 * Resumable holder for the static BodyControlService.writeValue, with three step counters that
 * this class never writes. m stores the incoming value and calls writeValue with the owner, three
 * zeros and itself.
 */
package app.device.register;

import B4.c_2;

public final class WriteValueContinuation extends c_2 {
   public Object result;
   public int flags;
   public final BodyControlService owner;
   public int step;
   public int step2;
   public int step3;

   public WriteValueContinuation(BodyControlService owner, c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object m(Object result) {
      this.result = result;
      // The low bits are kept, so flags 2 becomes -2147483646.
      this.flags |= Integer.MIN_VALUE;
      return BodyControlService.writeValue(this.owner, 0, 0, 0, this);
   }
}
