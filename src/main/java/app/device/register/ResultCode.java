/*
 * Three-valued result set; OK is declared first, so its ordinal is 0.
 */
package app.device.register;

public enum ResultCode {
   OK,
   UNAVAILABLE,
   FAILED;
}
