package com.renvira.pisonetxlauncher;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;

import java.util.concurrent.CountDownLatch;

public final class GestureLatchCallback extends AccessibilityService.GestureResultCallback {
    public final int mode;
    public final I5.o_2 completed;
    public final CountDownLatch latch;

    public GestureLatchCallback(I5.o_2 completed, CountDownLatch countDownLatch, int i) {
        this.mode = i;
        this.completed = completed;
        this.latch = countDownLatch;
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
                this.completed.W = true;
                this.latch.countDown();
                return;
            default:
                this.completed.W = true;
                this.latch.countDown();
                return;
        }
    }
}
