/*
 * Names the two origins of guidance updates; A11Y appears in the accessibility update's activation
 * log.
 */
package app.syrara;

public enum GuidanceSource { A11Y, NOTIFICATION }
