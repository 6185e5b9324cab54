// Stand-in for kotlin.jvm.internal.Ref.BooleanRef under its renamed name.
package I5;

public final class o_2 {
    public boolean W;
}
