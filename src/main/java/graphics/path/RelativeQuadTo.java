/*
 * Immutable path segment holding two offset pairs, (dx1, dy1) and (dx2, dy2), with value-based
 * equals, hashCode and toString.
 */
package graphics.path;

import runtime.DataClassHelpers;

public final class RelativeQuadTo extends PathSegment {
    public final float dx1;
    public final float dx2;
    public final float dy1;
    public final float dy2;

    public RelativeQuadTo(float dx1, float dy1, float dx2, float dy2) {
        // The base arguments 1, false, true match RelativeReflectiveQuadTo and differ from those
        // of the curve and line segments.
        super(1, false, true);
        this.dx1 = dx1;
        this.dy1 = dy1;
        this.dx2 = dx2;
        this.dy2 = dy2;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RelativeQuadTo)) {
            return false;
        }
        RelativeQuadTo relativeQuadTo = (RelativeQuadTo) other;
        if (Float.compare(this.dx1, relativeQuadTo.dx1) != 0) {
            return false;
        }
        if (Float.compare(this.dy1, relativeQuadTo.dy1) != 0) {
            return false;
        }
        if (Float.compare(this.dx2, relativeQuadTo.dx2) != 0) {
            return false;
        }
        return Float.compare(this.dy2, relativeQuadTo.dy2) == 0;
    }

    @Override
    public int hashCode() {
        // Hashing starts from dx1 times 31, folds in dy1 then dx2 with factor 31 through hashWith,
        // and adds dy2 last. This follows constructor order rather than field order.
        int iHashCode = Float.hashCode(this.dx1) * 31;
        return Float.hashCode(this.dy2) + DataClassHelpers.hashWith(this.dx2, DataClassHelpers.hashWith(this.dy1, iHashCode, 31), 31);
    }

    @Override
    public String toString() {
        return DataClassHelpers.closeString(new StringBuilder("RelativeQuadTo(dx1=").append(this.dx1).append(", dy1=").append(this.dy1).append(", dx2=")
                .append(this.dx2).append(", dy2="), this.dy2, ')');
    }
}
