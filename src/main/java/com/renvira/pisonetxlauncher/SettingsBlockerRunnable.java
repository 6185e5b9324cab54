/*
 * Runnable that carries an overlay view, its layout params and the WindowManager, and calls one of
 * two static SettingsBlockerAccessibilityService helpers with them: mode 0 calls
 * clearOverlayNotTouchable and any other mode calls restoreOverlayTouchable. Two instances built
 * with the same arguments but different modes form a matching pair that a caller can post
 * separately.
 */
package com.renvira.pisonetxlauncher;

import android.view.View;
import android.view.WindowManager;

public final class SettingsBlockerRunnable implements Runnable {
    public final int mode;
    public final SettingsBlockerAccessibilityService service;
    public final WindowManager.LayoutParams params;
    public final WindowManager windowManager;
    public final View view;

    public SettingsBlockerRunnable(SettingsBlockerAccessibilityService service, WindowManager.LayoutParams params, WindowManager windowManager, View view, int mode) {
        this.mode = mode;
        this.service = service;
        this.params = params;
        this.windowManager = windowManager;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                SettingsBlockerAccessibilityService.clearOverlayNotTouchable(this.service, this.params, this.windowManager, this.view);
                return;
            default:
                SettingsBlockerAccessibilityService.restoreOverlayTouchable(this.service, this.params, this.windowManager, this.view);
                return;
        }
    }
}
