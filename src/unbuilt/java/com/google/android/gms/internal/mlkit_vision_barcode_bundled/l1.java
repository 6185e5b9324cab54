/*
 * Message class whose static block registers a single default instance with c0_2.h when the class
 * loads. Its m method answers by number: 1 returns the byte 1, 3 returns a K0_2 built from the
 * default instance, 4 returns a new l1, 5 returns an H1_2 wrapping the default, 6 returns the
 * shared default, and any other value, including 2, returns null.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class l1 extends c0_2 implements A0_2 {
    private static final l1 zza;
    private int zzd;
    private int zze = -1;

    static {
        l1 messageLite = new l1();
        zza = messageLite;
        c0_2.h(l1.class, messageLite);
    }

    @Override
    public final Object m(int method, c0_2 arg) {
        // Shifting by one maps method 1 to case 0, so the branch numbers below are one less than
        // the argument.
        int i = method - 1;
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i == 5) {
                            return zza;
                        }
                        return null;
                    } else {
                        return new H1_2(12, zza);
                    }
                } else {
                    return new l1();
                }
            } else {
                String streamingDataString = "";
                Object[] objects = {streamingDataString, streamingDataString};
                l1 messageLite = l1.zza;
                return new K0_2(messageLite, streamingDataString, objects);
            }
        } else {
            return (byte) 1;
        }
    }
}
