/*
 * Read-only view of a contiguous range of a source list, without copying. Indices are shifted by
 * the start offset into the source, and a sublist of a window is a new window on the same source,
 * so views never stack.
 */
package collections;

import b0.SourceList;

import java.util.List;

import w4.AbstractSizedList;

import Y3.ResultUtils;

public final class ListWindow extends AbstractSizedList {
    public final int offset;
    public final int size;
    public final SourceList source;

    public ListWindow(SourceList source, int offset, int endIndex) {
        this.source = source;
        this.offset = offset;
        // The range is checked against the source size only once, here. Example: offset 2 and end
        // 5 give size 3.
        ResultUtils.checkRange(offset, endIndex, source.getSize());
        this.size = endIndex - offset;
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final Object get(int index) {
        ResultUtils.checkIndex(index, this.size);
        return this.source.get(this.offset + index);
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        ResultUtils.checkRange(fromIndex, toIndex, this.size);
        // Example: for a window at offset 4, subList(1, 3) maps to source range 5 to 7.
        int i = this.offset;
        return new ListWindow(this.source, i + fromIndex, i + toIndex);
    }
}
