// Stand-in for Guava's Iterables under its renamed name: the last element of a list.
package F3;

public class r_2 {
    public static Object l(J_2 list) {
        return list.get(list.size() - 1);
    }
}
