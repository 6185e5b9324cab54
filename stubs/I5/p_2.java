// Stand-in for kotlin.jvm.internal.Ref.FloatRef under its renamed name.
package I5;

public final class p_2 {
    public float W;
}
