/*
 * Immutable path segment holding one vertical float offset dy; it mirrors RelativeHorizontalTo,
 * including the base arguments.
 */
package graphics.path;

import runtime.DataClassHelpers;

public final class RelativeVerticalTo extends PathSegment {
    public final float dy;

    public RelativeVerticalTo(float dy) {
        super(3, false, false);
        this.dy = dy;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Only another RelativeVerticalTo with a Float.compare-equal dy matches, so a horizontal
        // segment with the same number never does.
        if (other instanceof RelativeVerticalTo) {
            return Float.compare(this.dy, ((RelativeVerticalTo) other).dy) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(this.dy);
    }

    @Override
    public String toString() {
        return DataClassHelpers.closeString(new StringBuilder("RelativeVerticalTo(dy="), this.dy, ')');
    }
}
