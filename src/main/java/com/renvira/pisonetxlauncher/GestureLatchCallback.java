/*
 * Gesture result callback that lets another thread wait for a dispatched gesture: both outcomes
 * count the latch down, and only completion first sets the shared BooleanRef to true. The waiting
 * thread reads completed after await returns, which tells it whether the gesture finished or was
 * cancelled; the mode branches behave the same.
 */
package com.renvira.pisonetxlauncher;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;

import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Ref;

public final class GestureLatchCallback extends AccessibilityService.GestureResultCallback {
    public final int mode;
    public final Ref.BooleanRef completed;
    public final CountDownLatch latch;

    public GestureLatchCallback(Ref.BooleanRef completed, CountDownLatch latch, int mode) {
        this.mode = mode;
        this.completed = completed;
        this.latch = latch;
    }

    @Override
    public final void onCancelled(GestureDescription gestureDescription) {
        switch (this.mode) {
            case 0:
                this.latch.countDown();
                return;
            default:
                this.latch.countDown();
                return;
        }
    }

    @Override
    public final void onCompleted(GestureDescription gestureDescription) {
        switch (this.mode) {
            case 0:
                // Set before countDown, so a thread returning from await is guaranteed to see
                // true.
                this.completed.element = true;
                this.latch.countDown();
                return;
            default:
                this.completed.element = true;
                this.latch.countDown();
                return;
        }
    }
}
