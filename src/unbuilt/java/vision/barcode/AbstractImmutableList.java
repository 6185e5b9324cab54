/*
 * Base for read-only random-access lists. Subclasses supply size and get, and every query,
 * equality test, hash and iterator here is built from those two by index. Every mutator throws
 * UnsupportedOperationException. subList returns this list, the shared empty list or a SubList
 * view without copying any elements. listIterator hands out one shared iterator for every empty
 * list.
 */
package vision.barcode;

import base.Equality;
import base.Preconditions;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class AbstractImmutableList extends ImmutableCollectionBase implements List, RandomAccess {
    /**
     * Returned by listIterator for any empty list, so no new iterator is allocated for it.
     */
    public static final ImmutableListIterator EMPTY_LIST_ITERATOR = new ImmutableListIterator(EmptyImmutableList.instance, 0);

    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int index, Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(Object element) {
        return indexOf(element) >= 0;
    }

    @Override
    public int copyTo(int offset, Object[] target) {
        int size = size();
        for (int index = 0; index < size; index++) {
            target[offset + index] = get(index);
        }
        return offset + size;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof List)) {
            return false;
        }
        List list = (List) other;
        int size = size();
        if (size != list.size()) {
            return false;
        }
        // When both lists allow random access, elements are compared by index. Otherwise the other
        // list is walked with its iterator, so a linked list is not read by repeated get.
        if (list instanceof RandomAccess) {
            for (int index = 0; index < size; index++) {
                if (!Equality.equal(get(index), list.get(index))) {
                    return false;
                }
            }
            return true;
        }
        ImmutableListIterator ownIterator = listIterator(0);
        Iterator otherIterator = list.iterator();
        while (ownIterator.hasNext()) {
            if (!otherIterator.hasNext() || !Equality.equal(ownIterator.next(), otherIterator.next())) {
                return false;
            }
        }
        // Sizes already matched, so this check only fails if the other list's iterator yields more
        // elements than its size reported.
        return !otherIterator.hasNext();
    }

    @Override
    public final int hashCode() {
        int size = size();
        int hash = 1;
        for (int index = 0; index < size; index++) {
            // Same 31-based formula as List.hashCode, so equal lists of other types hash alike:
            // [a, b] gives (31 + a.hashCode()) * 31 + b.hashCode().
            hash = (hash * 31) + get(index).hashCode();
        }
        return hash;
    }

    @Override
    public final int indexOf(Object element) {
        // Null is never found, so contains(null) is false without a scan.
        if (element == null) {
            return -1;
        }
        int size = size();
        for (int index = 0; index < size; index++) {
            if (element.equals(get(index))) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (element == null) {
            return -1;
        }
        // Scans from the end, so the highest matching index is returned first.
        for (int index = size() - 1; index >= 0; index--) {
            if (element.equals(get(index))) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public AbstractImmutableList subList(int fromIndex, int toIndex) {
        // Bounds are checked against size before either shortcut below.
        Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        // A full-length range can only be 0 to size, so the list itself serves as the view. On
        // five elements, subList(2, 2) gives the shared empty list and subList(1, 3) gives a
        // SubList at offset 1 of length 2.
        if (length == size()) {
            return this;
        }
        if (length == 0) {
            return EmptyImmutableList.instance;
        }
        return new SubList(this, fromIndex, length);
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ImmutableListIterator listIterator(int index) {
        int size = size();
        // index may equal size, which places the cursor after the last element. Anything outside 0
        // to size throws, even on an empty list.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(Preconditions.formatIndexMessage("index", index, size));
        } else if (isEmpty()) {
            return EMPTY_LIST_ITERATOR;
        } else {
            return new ImmutableListIterator(this, index);
        }
    }
}
