/*
 * Resumable holder for DeviceChannel.applyValue that keeps only a label and the last resumed
 * value. m calls applyValue again with null, 0 and itself.
 */
package app.device.register;

import app.work.DeviceChannel;
import B4.c_2;

public final class ChannelContinuation extends c_2 {
   public int label;
   public Object result;
   public final DeviceChannel service;

   public ChannelContinuation(DeviceChannel service, c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object m(Object result) {
      this.result = result;
      // A repeated OR with Integer.MIN_VALUE leaves an already negative label unchanged, for
      // example -2147483646 stays -2147483646.
      this.label |= Integer.MIN_VALUE;
      return this.service.applyValue(null, 0, this);
   }
}
