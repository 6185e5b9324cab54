// Stand-in for kotlin.Unit under its renamed name; hands on to kotlin-stdlib's Unit.
package v5;

import kotlin.Unit;

public final class j_2 {
    public static final Unit a = Unit.INSTANCE;
}
