package com.renvira.pisonetxlauncher;

import java.util.Comparator;

import kotlin.Triple;

/**
 * Sorts app entries (label, package, info) by label, ignoring case.
 */
public final class AppLabelComparator implements Comparator<Object> {
    @Override
    public final int compare(Object a, Object b) {
        return ((String) ((Triple) a).getFirst()).compareToIgnoreCase((String) ((Triple) b).getFirst());
    }
}
