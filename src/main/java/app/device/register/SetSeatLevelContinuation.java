/*
 * Resumable holder for DeviceChannel.setSeatLevel, with Action target, SeatGroup mode, level and
 * delegate fields that this class never writes. m saves the incoming value and calls setSeatLevel
 * again.
 */
package app.device.register;

import app.work.DeviceChannel;
import B4.c_2;

public final class SetSeatLevelContinuation extends c_2 {
   public DeviceChannel delegate;
   public Object argument;
   public int flags;
   public SeatGroup mode;
   public final DeviceChannel service;
   public Action target;
   public int level;

   public SetSeatLevelContinuation(DeviceChannel service, c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object m(Object argument) {
      this.argument = argument;
      // Only the sign bit changes: flags 0 becomes -2147483648, and a second resume leaves it as
      // it is.
      this.flags |= Integer.MIN_VALUE;
      return this.service.setSeatLevel(null, null, 0, this);
   }
}
