package Y1;

import java.util.Comparator;

import kotlin.Triple;

/**
 * Kind 1: sorts app entries (label, package, info) by label, ignoring case.
 */
public final class g_2 implements Comparator<Object> {
    public final int kind;

    public g_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return ((String) ((Triple) a).getFirst()).compareToIgnoreCase((String) ((Triple) b).getFirst());
    }
}
