/*
 * Runnable that passes a Boolean callback to one of two static SettingsBlockerAccessibilityService
 * helpers chosen by mode: 0 selects runCallback, and any other value selects runPendingCallback.
 */
package com.renvira.pisonetxlauncher;

import kotlin.jvm.functions.Function1;

public final class BlockerTaskRunnable implements Runnable {
    public final int mode;
    public final Function1<? super Boolean, ?> callback;

    public BlockerTaskRunnable(int mode, Function1<? super Boolean, ?> callback) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                SettingsBlockerAccessibilityService.runCallback(this.callback);
                return;
            default:
                SettingsBlockerAccessibilityService.runPendingCallback(this.callback);
                return;
        }
    }
}
