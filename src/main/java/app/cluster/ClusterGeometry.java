/*
 * Holds a width, a height and an x/y offset as public final ints. equals compares all four fields,
 * and hashCode mixes the same four, so instances that are equal also hash alike.
 */
package app.cluster;

import hashing.HashCombiner;
import logging.ErrorLogHelper;

public final class ClusterGeometry {
    public final int width;
    public final int height;
    public final int xOffset;
    public final int yOffset;

    public ClusterGeometry(int width, int height, int xOffset, int yOffset) {
        this.width = width;
        this.height = height;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClusterGeometry)) {
            return false;
        }
        ClusterGeometry clusterGeometry = (ClusterGeometry) obj;
        if (this.width != clusterGeometry.width) {
            return false;
        }
        if (this.height != clusterGeometry.height) {
            return false;
        }
        if (this.xOffset != clusterGeometry.xOffset) {
            return false;
        }
        return this.yOffset == clusterGeometry.yOffset;
    }

    public final int hashCode() {
        // Folds width, then height, then xOffset through HashCombiner.combine with multiplier 31,
        // and then adds yOffset's hash. It reads exactly the fields equals compares.
        int partial = HashCombiner.combine(this.height, Integer.hashCode(this.width) * 31, 31);
        return Integer.hashCode(this.yOffset) + HashCombiner.combine(this.xOffset, partial, 31);
    }

    public final String toString() {
        int width = this.width;
        int height = this.height;
        int xOffset = this.xOffset;
        int yOffset = this.yOffset;
        StringBuilder sb = new StringBuilder("ClusterGeometry(width=");
        sb.append(width);
        sb.append(", height=");
        sb.append(height);
        sb.append(", xOffset=");
        sb.append(xOffset);
        sb.append(", yOffset=");
        // The yOffset value and the closing ")" go to ErrorLogHelper.appendTail, and its result is
        // the string returned.
        return ErrorLogHelper.appendTail(sb, yOffset, ")");
    }
}
