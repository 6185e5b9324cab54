// Stand-in for kotlin.jvm.functions.Function1 under its renamed name.
package H5;

public interface l {
    Object b(Object p);
}
