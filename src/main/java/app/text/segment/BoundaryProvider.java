package app.text.segment;

/**
 * Underlying provider of segment boundaries.
 */
public interface BoundaryProvider {
    /**
     * Each method maps an offset to a boundary offset, and BoundaryFinder passes the result
     * through unchanged.
     */
    int findPreviousStart(int offset);
    int findNextEnd(int offset);
    int findNextStart(int offset);
    int findPreviousEnd(int offset);
}
