/*
 * Describes one block of a given BlockType: its position, its size and whether it is shown. Type
 * and size are final, while position and visibility can change. Even so, equals and hashCode read
 * all six fields, so moving or hiding an instance changes its equality and hash, and it should not
 * be mutated while used as a key in a hash-based collection.
 */
package app.cover;

import runtime.TextJoiner;

public final class BlockSpec {
    public final BlockType type;
    /**
     * Mutable position fields. Both feed hashCode and equals.
     */
    public float x;
    public float y;
    public final float width;
    public final float height;
    public boolean visible;

    public BlockSpec(BlockType blockType, float x, float y, float width, float height, boolean visible) {
        this.type = blockType;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.visible = visible;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BlockSpec)) {
            return false;
        }
        BlockSpec blockSpec = (BlockSpec) obj;
        if (this.type != blockSpec.type) {
            return false;
        }
        // Float.compare, unlike !=, treats NaN as equal to NaN and treats 0.0f and -0.0f as
        // different.
        if (Float.compare(this.x, blockSpec.x) != 0) {
            return false;
        }
        if (Float.compare(this.y, blockSpec.y) != 0) {
            return false;
        }
        if (Float.compare(this.width, blockSpec.width) != 0) {
            return false;
        }
        if (Float.compare(this.height, blockSpec.height) != 0) {
            return false;
        }
        return this.visible == blockSpec.visible;
    }

    public final int hashCode() {
        // Chains type, x, y, width and height through TextJoiner.combineFloat with multiplier 31,
        // innermost first, and then adds the hash of the visible flag.
        int partial = TextJoiner.combineFloat(this.height, TextJoiner.combineFloat(this.width, TextJoiner.combineFloat(this.y, TextJoiner.combineFloat(this.x, this.type.hashCode() * 31, 31), 31), 31), 31);
        return Boolean.hashCode(this.visible) + partial;
    }

    public final String toString() {
        BlockType blockType = this.type;
        float x = this.x;
        float y = this.y;
        boolean visible = this.visible;
        StringBuilder sb = new StringBuilder("BlockSpec(type=");
        sb.append(blockType);
        sb.append(", x=");
        sb.append(x);
        sb.append(", y=");
        sb.append(y);
        sb.append(", w=");
        sb.append(this.width);
        sb.append(", h=");
        sb.append(this.height);
        sb.append(", visible=");
        sb.append(visible);
        // Width and height are labelled w and h in this text, unlike the field names.
        sb.append(")");
        return sb.toString();
    }
}
