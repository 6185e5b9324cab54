/*
 * Orders two Comparables, putting null before any non-null value and treating the same reference
 * as equal.
 */
package app.core2;

public abstract class NullSafeComparator  {

    public static int compareNullable(Comparable a, Comparable b) {

        if (a == b) return 0;

        if (a == null) return -1;
        if (b == null) return 1;

        return a.compareTo(b);
    }
}
