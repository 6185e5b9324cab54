package com.renvira.pisonetxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import app.core2.ApiLevelChecks;
import app.core2.NullSafeComparator;
import app.keys.ReadOnlyMap;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import vision.barcode.LogHelper;

@RunWith(RobolectricTestRunner.class)
public class SmallHelpersTest {
    @Test
    public void compareNullableSortsNullFirst() {
        assertEquals(0, NullSafeComparator.compareNullable(null, null));
        assertTrue(NullSafeComparator.compareNullable(null, "a") < 0);
        assertTrue(NullSafeComparator.compareNullable("a", null) > 0);
        assertTrue(NullSafeComparator.compareNullable("a", "b") < 0);
    }

    @Test
    public void apiLevelBoundsAreInclusive() {
        assertTrue(ApiLevelChecks.isLevelTwoOrHigher(2));
        assertFalse(ApiLevelChecks.isLevelTwoOrHigher(1));
        assertTrue(ApiLevelChecks.isLevelOneOrHigher(1));
        assertFalse(ApiLevelChecks.isLevelOneOrHigher(0));
    }

    @Test
    public void tagIsPrefixedAndCutBelowApi26() {
        String tag = "BarcodeScannerComponent";
        assertEquals("TRuntime." + tag, LogHelper.tagFor(tag));
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            assertEquals("TRuntime.BarcodeScanner", LogHelper.tagFor(tag));
            assertEquals("TRuntime.Cam", LogHelper.tagFor("Cam"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void readOnlyMapEqualityFollowsTheMapAndEmptyIsUnmodifiable() {
        Map<String, Integer> a = new HashMap<>(Map.of("k", 1));
        assertEquals(new ReadOnlyMap(a), new ReadOnlyMap(Map.of("k", 1)));
        assertEquals(new ReadOnlyMap(a).hashCode(), a.hashCode());
        assertNotEquals(new ReadOnlyMap(a), new ReadOnlyMap(Map.of("k", 2)));
        assertNotEquals(new ReadOnlyMap(a), a);
        assertThrows(UnsupportedOperationException.class, () -> ReadOnlyMap.EMPTY.map.put("k", 1));
    }
}
