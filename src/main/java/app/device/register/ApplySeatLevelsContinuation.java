/*
 * Resumable holder for DeviceChannel.applySeatLevels. Besides the saved argument it carries three
 * step counters and a target list, and m calls applySeatLevels again with itself.
 */
package app.device.register;

import app.work.DeviceChannel;
import B4.c_2;
import java.util.List;

public final class ApplySeatLevelsContinuation extends c_2 {
   public DeviceChannel delegate;
   public Object argument;
   public int flags;
   public SeatGroup mode;
   public final DeviceChannel service;
   public int step;
   public int step2;
   public int step3;
   public List target;

   public ApplySeatLevelsContinuation(DeviceChannel service, c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object m(Object argument) {
      this.argument = argument;
      this.flags |= Integer.MIN_VALUE;
      // Only argument and flags change here. Step, step2, step3, target, mode and delegate keep
      // whatever values other code gave them, and the other two parameters get null and 0.
      return this.service.applySeatLevels(null, 0, this);
   }
}
