/*
 * Wraps a Map and takes equality, hash and text from it, so two wrappers are equal when their maps
 * hold equal entries.
 */
package app.keys;

import java.util.Collections;

import java.util.HashMap;
import java.util.Map;

public final class ReadOnlyMap {
    /**
     * Stored, not copied, so later changes to that map show through here.
     */
    public final Map map;

    public ReadOnlyMap(Map map) {
        this.map = map;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ReadOnlyMap)) {
            return false;
        }
        ReadOnlyMap rhs = (ReadOnlyMap) other;
        return this.map.equals(rhs.map);
    }

    @Override
    public final int hashCode() {
        return this.map.hashCode();
    }

    @Override
    public final String toString() {
        return this.map.toString();
    }

    /**
     * Shared empty instance whose map is unmodifiable.
     */
    public static final ReadOnlyMap EMPTY = new ReadOnlyMap(Collections.unmodifiableMap(new HashMap()));
}
