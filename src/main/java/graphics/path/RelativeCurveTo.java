/*
 * Immutable path segment holding six float offsets, given in pairs (dx1, dy1), (dx2, dy2) and
 * (dx3, dy3), and compared, hashed and printed by value.
 */
package graphics.path;

import runtime.DataClassHelpers;

public final class RelativeCurveTo extends PathSegment {
    public final float dx1;
    public final float dx2;
    public final float dx3;
    public final float dy1;
    public final float dy2;
    public final float dy3;

    public RelativeCurveTo(float dx1, float dy1, float dx2, float dy2, float dx3, float dy3) {
        // The base arguments 2, true, false are shared with RelativeReflectiveCurveTo and differ
        // from those of the line, move and quad segments.
        super(2, true, false);
        this.dx1 = dx1;
        this.dy1 = dy1;
        this.dx2 = dx2;
        this.dy2 = dy2;
        this.dx3 = dx3;
        this.dy3 = dy3;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RelativeCurveTo)) {
            return false;
        }
        RelativeCurveTo relativeCurveTo = (RelativeCurveTo) other;
        // Float.compare is used instead of ==, so NaN fields count as equal and 0.0 differs from
        // -0.0, which keeps equals consistent with Float.hashCode.
        if (Float.compare(this.dx1, relativeCurveTo.dx1) != 0) {
            return false;
        }
        if (Float.compare(this.dy1, relativeCurveTo.dy1) != 0) {
            return false;
        }
        if (Float.compare(this.dx2, relativeCurveTo.dx2) != 0) {
            return false;
        }
        if (Float.compare(this.dy2, relativeCurveTo.dy2) != 0) {
            return false;
        }
        if (Float.compare(this.dx3, relativeCurveTo.dx3) != 0) {
            return false;
        }
        return Float.compare(this.dy3, relativeCurveTo.dy3) == 0;
    }

    @Override
    public int hashCode() {
        // The hash starts from dx1 times 31, folds in dy1, dx2, dy2 and dx3 through
        // DataClassHelpers.hashWith with factor 31, and adds dy3 last without multiplying.
        int iHashCode = Float.hashCode(this.dx1) * 31;
        return Float.hashCode(this.dy3) + DataClassHelpers.hashWith(this.dx3, DataClassHelpers.hashWith(this.dy2, DataClassHelpers.hashWith(this.dx2, DataClassHelpers.hashWith(this.dy1, iHashCode, 31), 31), 31), 31);
    }

    @Override
    public String toString() {
        // The builder stops at "dy3=", and closeString receives dy3 and the closing parenthesis.
        return DataClassHelpers.closeString(new StringBuilder("RelativeCurveTo(dx1=").append(this.dx1).append(", dy1=").append(this.dy1).append(", dx2=")
                .append(this.dx2).append(", dy2=").append(this.dy2).append(", dx3=").append(this.dx3).append(", dy3="), this.dy3, ')');
    }
}
