/*
 * Single shared LaunchResult object exposed through INSTANCE.
 */
package app.split;

public final class SplitNone extends LaunchResult {
    public static final SplitNone INSTANCE = new SplitNone();
}
