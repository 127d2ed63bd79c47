/*
 * Exposes one shared SplitStrategy object through INSTANCE.
 */
package app.split;

public final class DefaultSplit extends SplitStrategy {
    public static final DefaultSplit INSTANCE = new DefaultSplit();
}
