// Stand-in for kotlin.Pair under its renamed name; hands on to kotlin-stdlib's Pair.
package v5;

import kotlin.Pair;

public final class d_2 {
    public final Pair<Object, Object> pair;

    public d_2(Object first, Object second) {
        this.pair = new Pair<>(first, second);
    }
}
