// Stand-in for kotlin.jvm.internal.Ref.ObjectRef under its renamed name.
package I5;

public final class r_2 {
    public Object W;
}
