/*
 * Resumable holder for the static BodyControlService.swapSplit. m passes only the owner and
 * itself, so that call takes no other arguments.
 */
package app.device.register;

import B4.c_2;

public final class SwapSplitContinuation extends c_2 {
   public int label;
   public Object result;
   public final BodyControlService owner;

   public SwapSplitContinuation(BodyControlService owner, c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object m(Object result) {
      this.result = result;
      // OR-ing in Integer.MIN_VALUE keeps the low bits, so label 3 becomes -2147483645.
      this.label |= Integer.MIN_VALUE;
      return BodyControlService.swapSplit(this.owner, this);
   }
}
