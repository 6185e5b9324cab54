// Stand-in for kotlin.jvm.internal.Intrinsics under its renamed name; hands on to kotlin-stdlib.
package I5;

import kotlin.jvm.internal.Intrinsics;

public final class i_2 {
    public static void d(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
