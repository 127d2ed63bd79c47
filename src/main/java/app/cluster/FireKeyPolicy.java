/*
 * Three ways to treat a key: fire it, consume it or pass it through.
 */
package app.cluster;

public enum FireKeyPolicy {
    FIRE,
    CONSUME,
    PASS_THROUGH;
}
