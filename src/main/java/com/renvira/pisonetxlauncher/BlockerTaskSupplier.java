/*
 * Function0 that performs one of three actions on its target, chosen by mode. Modes 0 and 1 cast
 * the target to a CountDownLatch, pass it to the gesture or action latch release helper, and
 * return that helper's result. Any other mode casts it to g6.q_2.
 */
package com.renvira.pisonetxlauncher;

import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BlockerTaskSupplier implements Function0<Object> {
    public final int mode;
    public final Object target;

    public BlockerTaskSupplier(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return SettingsBlockerAccessibilityService.releaseGestureLatch((CountDownLatch) this.target);
            case 1:
                return SettingsBlockerAccessibilityService.releaseActionLatch((CountDownLatch) this.target);
            default:
                // For modes other than 0 and 1 the target must be a g6.q_2, or this cast throws
                // ClassCastException. Unit is returned whether or not start was called.
                g6.q_2 player = (g6.q_2) this.target;
                if (player.n) {
                    g6.i_2 engine = player.e;
                    if (engine != null) {
                        engine.start();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
