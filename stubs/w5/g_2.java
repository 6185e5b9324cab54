// Stand-in for kotlin.collections.CollectionsKt (sortedWith) under its renamed name.
package w5;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class g_2 {
    public static <T> List<T> m(Iterable<T> iterable, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }
}
