// Stand-in for kotlin.collections.MapsKt (mapOf) under its renamed name.
package w5;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class r_2 {
    @SuppressWarnings("unchecked")
    public static Map<Object, Object> d(v5.d_2... pairs) {
        Pair<Object, Object>[] converted = new Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            converted[i] = pairs[i].pair;
        }
        return MapsKt.mapOf(converted);
    }
}
