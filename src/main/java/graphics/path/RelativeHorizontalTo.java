/*
 * Immutable path segment holding one horizontal float offset dx, and compared, hashed and printed
 * by that value alone.
 */
package graphics.path;

import runtime.DataClassHelpers;

public final class RelativeHorizontalTo extends PathSegment {
    public final float dx;

    public RelativeHorizontalTo(float dx) {
        super(3, false, false);
        this.dx = dx;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof RelativeHorizontalTo) {
            // Float.compare makes NaN equal to NaN and keeps 0.0 apart from -0.0.
            return Float.compare(this.dx, ((RelativeHorizontalTo) other).dx) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(this.dx);
    }

    @Override
    public String toString() {
        return DataClassHelpers.closeString(new StringBuilder("RelativeHorizontalTo(dx="), this.dx, ')');
    }
}
