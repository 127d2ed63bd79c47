/*
 * Immutable rectangle of four int edges, with equality by value, a hash over all four fields and a
 * labelled toString.
 */
package app.split;

import app.logging.ErrorLogHelper;
import app.util.HashCombiner;

public final class SplitBounds {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public SplitBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Equal only when all four edges match; an object of another class, or null, gives false.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SplitBounds)) {
            return false;
        }
        SplitBounds other = (SplitBounds) object;
        if (this.left != other.left) {
            return false;
        }
        if (this.top != other.top) {
            return false;
        }
        if (this.right != other.right) {
            return false;
        }
        return this.bottom == other.bottom;
    }

    @Override
    public final int hashCode() {
        // Folds left, top and right in turn through HashCombiner.combine with 31 as its third
        // argument, then adds bottom. For example, a left of 2 starts the chain at 62.
        int result = Integer.hashCode(this.left) * 31;
        int result2 = HashCombiner.combine(this.right, HashCombiner.combine(this.top, result, 31), 31);
        return Integer.hashCode(this.bottom) + result2;
    }

    @Override
    public final String toString() {
        // Fields appear in left, top, right, bottom order; appendAndBuild receives bottom and the
        // closing parenthesis, and its return value is the result.
        StringBuilder sb = new StringBuilder("SplitBounds(left=");
        sb.append(this.left);
        sb.append(", top=");
        sb.append(this.top);
        sb.append(", right=");
        sb.append(this.right);
        sb.append(", bottom=");
        return ErrorLogHelper.appendAndBuild(sb, this.bottom, ")");
    }
}
