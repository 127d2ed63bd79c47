/*
 * Three-valued outcome with no fields or methods beyond the enum defaults.
 */
package app.device.register;

public enum ReplyStatus {
   REFUSED,
   NO_REPLY,
   RAISED;
}
