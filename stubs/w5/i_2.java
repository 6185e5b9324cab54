// Stand-in for kotlin.collections.CollectionsKt (collectionSizeOrDefault) under its renamed name.
package w5;

import kotlin.collections.CollectionsKt;

public final class i_2 {
    public static int e(Iterable<?> iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
