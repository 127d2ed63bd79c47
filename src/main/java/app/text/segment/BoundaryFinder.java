/*
 * Adapts a BoundaryProvider to Android's SegmentFinder by forwarding each of the four boundary
 * queries unchanged to the matching provider method. Offsets and any sentinel value come back
 * exactly as the provider returns them.
 */
package app.text.segment;

import android.text.SegmentFinder;

/**
 * A SegmentFinder backed by a BoundaryProvider.
 */
public final class BoundaryFinder extends SegmentFinder {
    /**
     * Fixed for the finder's lifetime; every query goes through it.
     */
    public final BoundaryProvider provider;

    public BoundaryFinder(BoundaryProvider provider) {
        this.provider = provider;
    }

    @Override
    public final int nextEndBoundary(int offset) {
        return provider.findNextEnd(offset);
    }

    @Override
    public final int nextStartBoundary(int offset) {
        return provider.findNextStart(offset);
    }

    @Override
    public final int previousEndBoundary(int offset) {
        return provider.findPreviousEnd(offset);
    }

    @Override
    public final int previousStartBoundary(int offset) {
        return provider.findPreviousStart(offset);
    }
}
