package com.renvira.pisonetxlauncher;

public final class BlockerTaskRunnable implements Runnable {
    public final int mode;
    public final H5.l callback;

    public BlockerTaskRunnable(int i, H5.l callback) {
        this.mode = i;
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
