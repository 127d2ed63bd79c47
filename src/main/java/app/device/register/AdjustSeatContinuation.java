/*
 * Resumable holder for DeviceChannel.adjustSeat. When m is called it saves the incoming value and
 * calls adjustSeat again, passing itself as the last argument.
 */
package app.device.register;

import app.work.DeviceChannel;
import B4.c_2;

public final class AdjustSeatContinuation extends c_2 {
   public DeviceChannel delegate;
   public Object argument;
   public int flags;
   public SeatGroup mode;
   public final DeviceChannel service;
   public int level;

   public AdjustSeatContinuation(DeviceChannel service, c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object m(Object argument) {
      this.argument = argument;
      // OR-ing in Integer.MIN_VALUE sets only the sign bit and keeps the low bits, so flags 1
      // becomes -2147483647.
      this.flags |= Integer.MIN_VALUE;
      return this.service.adjustSeat(null, null, 0, this);
   }
}
