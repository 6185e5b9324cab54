// Stand-in for kotlin.jvm.functions.Function0 under its renamed name.
package H5;

public interface a_2 {
    Object c();
}
