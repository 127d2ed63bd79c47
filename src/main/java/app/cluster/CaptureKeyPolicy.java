/*
 * Three outcomes for a key met during capture: capture it, reject it or consume it.
 */
package app.cluster;

public enum CaptureKeyPolicy {
    CAPTURE,
    REJECT,
    CONSUME;
}
