/*
 * Route classification; UNKNOWN is declared first, so its ordinal is 0.
 */
package app.device.register;

public enum RouteKind {
   UNKNOWN,
   PRIMARY,
   FALLBACK;
}
