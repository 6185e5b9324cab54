/*
 * Read-only window of length elements starting at offset in a parent list, sharing the parent's
 * backing array. Every read is shifted by offset, and startIndex and endIndex add it to the
 * parent's own start.
 */
package vision.barcode;

import base.Preconditions;

public final class SubList extends AbstractImmutableList {
    public final transient int offset;
    public final transient int length;
    public final AbstractImmutableList parentList;

    public SubList(AbstractImmutableList parent, int offset, int length) {
        parentList = parent;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final int endIndex() {
        // With parent start 0, offset 3 and length 2, the view covers backing slots 3 and 4 and
        // endIndex returns 5.
        return parentList.startIndex() + offset + length;
    }

    @Override
    public final Object get(int index) {
        // The index is checked against this view's length, so a view of 2 rejects index 2 even
        // when the parent is longer.
        Preconditions.checkElementIndex(index, length);
        return parentList.get(index + offset);
    }

    @Override
    public final int startIndex() {
        return parentList.startIndex() + offset;
    }

    @Override
    public final Object[] backingArray() {
        return parentList.backingArray();
    }

    @Override
    public final AbstractImmutableList subList(int fromIndex, int toIndex) {
        Preconditions.checkPositionIndexes(fromIndex, toIndex, length);
        int start = offset;
        // Nested ranges are rebased onto the parent, so views never stack: subList(1, 2) on a view
        // at offset 3 becomes parent.subList(4, 5).
        return parentList.subList(fromIndex + start, toIndex + start);
    }

    @Override
    public final int size() {
        return length;
    }
}
