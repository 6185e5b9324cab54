package com.renvira.pisonetxlauncher;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;

public final class GestureCompletionCallback extends AccessibilityService.GestureResultCallback {
    public final int mode;
    public final H5.a_2 callback;

    public GestureCompletionCallback(H5.a_2 callback, int i) {
        this.mode = i;
        this.callback = callback;
    }

    @Override
    public final void onCancelled(GestureDescription gestureDescription) {
        switch (this.mode) {
            case 0:
                H5.a_2 blockerCallback = this.callback;
                if (blockerCallback != null) {
                    blockerCallback.c();
                    return;
                }
                return;
            default:
                H5.a_2 blockerCallback2 = this.callback;
                if (blockerCallback2 != null) {
                    blockerCallback2.c();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onCompleted(GestureDescription gestureDescription) {
        switch (this.mode) {
            case 0:
                H5.a_2 blockerCallback = this.callback;
                if (blockerCallback != null) {
                    blockerCallback.c();
                    return;
                }
                return;
            default:
                H5.a_2 blockerCallback2 = this.callback;
                if (blockerCallback2 != null) {
                    blockerCallback2.c();
                    return;
                }
                return;
        }
    }
}
