/*
 * Immutable path segment holding two offset pairs, (dx1, dy1) and (dx2, dy2). It shares
 * RelativeCurveTo's base arguments but has one pair fewer.
 */
package graphics.path;

import runtime.DataClassHelpers;

public final class RelativeReflectiveCurveTo extends PathSegment {
    public final float dx1;
    public final float dx2;
    public final float dy1;
    public final float dy2;

    public RelativeReflectiveCurveTo(float dx1, float dy1, float dx2, float dy2) {
        super(2, true, false);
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
        if (!(other instanceof RelativeReflectiveCurveTo)) {
            return false;
        }
        RelativeReflectiveCurveTo relativeReflectiveCurveTo = (RelativeReflectiveCurveTo) other;
        // Fields are compared with Float.compare in constructor order, stopping at the first
        // difference, so NaN equals NaN and 0.0 differs from -0.0.
        if (Float.compare(this.dx1, relativeReflectiveCurveTo.dx1) != 0) {
            return false;
        }
        if (Float.compare(this.dy1, relativeReflectiveCurveTo.dy1) != 0) {
            return false;
        }
        if (Float.compare(this.dx2, relativeReflectiveCurveTo.dx2) != 0) {
            return false;
        }
        return Float.compare(this.dy2, relativeReflectiveCurveTo.dy2) == 0;
    }

    @Override
    public int hashCode() {
        // Same hash scheme as RelativeQuadTo, so a reflective curve and a quad with equal offsets
        // hash alike, though equals still tells them apart by type.
        int iHashCode = Float.hashCode(this.dx1) * 31;
        return Float.hashCode(this.dy2) + DataClassHelpers.hashWith(this.dx2, DataClassHelpers.hashWith(this.dy1, iHashCode, 31), 31);
    }

    @Override
    public String toString() {
        return DataClassHelpers.closeString(new StringBuilder("RelativeReflectiveCurveTo(dx1=").append(this.dx1).append(", dy1=").append(this.dy1)
                .append(", dx2=").append(this.dx2).append(", dy2="), this.dy2, ')');
    }
}
