/*
 * Failure kinds; ProbeContinuation keeps one of these in its status field.
 */
package app.device.register;

public enum DaemonFailure {
   ADB_UNREACHABLE,
   KILL_DISPATCH_FAILED,
   STALE_DAEMON_ALIVE,
   SPAWN_DISPATCH_FAILED,
   DAEMON_SILENT;
}
