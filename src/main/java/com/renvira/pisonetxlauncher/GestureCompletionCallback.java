/*
 * Gesture result callback that runs an optional Function0 when a dispatched accessibility gesture
 * ends, whether it completed or was cancelled. Both mode branches do the same thing, so mode does
 * not change behavior, and a null callback makes both events do nothing.
 */
package com.renvira.pisonetxlauncher;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;

import kotlin.jvm.functions.Function0;

public final class GestureCompletionCallback extends AccessibilityService.GestureResultCallback {
    public final int mode;
    public final Function0<Object> callback;

    public GestureCompletionCallback(Function0<Object> callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onCancelled(GestureDescription gestureDescription) {
        // Cancellation and completion both invoke the same callback, so the callback cannot tell
        // whether the gesture actually ran to the end.
        switch (this.mode) {
            case 0:
                if (this.callback != null) {
                    this.callback.invoke();
                    return;
                }
                return;
            default:
                if (this.callback != null) {
                    this.callback.invoke();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onCompleted(GestureDescription gestureDescription) {
        switch (this.mode) {
            case 0:
                if (this.callback != null) {
                    this.callback.invoke();
                    return;
                }
                return;
            default:
                if (this.callback != null) {
                    this.callback.invoke();
                    return;
                }
                return;
        }
    }
}
