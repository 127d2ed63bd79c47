/*
 * Resumable holder for HelperBootstrap.restartDaemon that keeps a DaemonFailure status beside the
 * saved result. m calls restartDaemon on the dispatcher with null and itself.
 */
package app.device.register;

import B4.c_2;

public final class ProbeContinuation extends c_2 {
   public int flags;
   public Object result;
   public DaemonFailure status;
   public final HelperBootstrap dispatcher;

   public ProbeContinuation(HelperBootstrap dispatcher, c_2 completion) {
      super(completion);
      this.dispatcher = dispatcher;
   }

   @Override
   public final Object m(Object result) {
      this.result = result;
      // OR-ing in Integer.MIN_VALUE sets only bit 31, so flags 4 becomes -2147483644.
      this.flags |= Integer.MIN_VALUE;
      return this.dispatcher.restartDaemon(null, this);
   }
}
